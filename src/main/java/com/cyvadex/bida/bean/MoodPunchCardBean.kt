/*
 * Describes one mood punch-card option for a multi-type adapter, with defaults for id, title and
 * url.
 */
package com.cyvadex.bida.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cyvadex.bida.adapter.MoodPunchCardAdapter

class MoodPunchCardBean(var mood_id: String = "0",var title: String = "轻松达成", var url: String = "http"
) : MultiItemEntity {
    /**
     * Not stored per item: each read calls MoodPunchCardAdapter.getMoodType(), so every instance
     * reports whatever that returns at that moment.
     */
    override val itemType: Int
        get() = MoodPunchCardAdapter.getMoodType()
}
