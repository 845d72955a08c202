/*
 * Home card row with fixed default title and mood text, typed by TargetPunchAdapter.
 */
package com.cyvadex.bida.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

import com.cyvadex.bida.adapter.TargetPunchAdapter

import kotlin.random.Random

class HomeCardBean(var status: Int = 0) : MultiItemEntity {

    var title: String = "健康早餐"
    var mood: String = "保持乐观"
    /**
     * Each new bean draws its own values, because nextInt(n) returns 0..n-1: checking is 1..3,
     * progress 1..100 and punchCount 1..10.
     */
    var checking: Int = Random.nextInt(3) + 1
    var progress: Int = Random.nextInt(100) + 1
    var punchCount: Int = Random.nextInt(10) + 1

    override val itemType: Int get() = TargetPunchAdapter.getTargetType()
}
