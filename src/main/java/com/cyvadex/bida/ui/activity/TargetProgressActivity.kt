/*
 * Shows target progress in three tabs, each a TargetProgressFragment given its own status code
 * ("1", "3", "4"). launch stores the wanted code in the intent, and initFragments uses it to pick
 * which tab opens first.
 */
package com.cyvadex.bida.ui.activity

import android.content.Context
import android.os.Bundle
import com.cyvadex.bida.R
import com.telvaza.fragment.contract.TargetProgressFragment
import com.cyvadex.bida.base2.BaseTabActivity
import com.cyvadex.bida.util.ActivityJumper

class TargetProgressActivity : BaseTabActivity() {

    override fun initViews() {
        hideLine()
        hideTopLine()
        setStatusBarColor(R.color.white)
        setTitleText("目标进度")
        titles.add("进行中")
        titles.add("已达成")
        titles.add("已放弃")
        fragments.add(TargetProgressFragment("1"))
        fragments.add(TargetProgressFragment("3"))
        fragments.add(TargetProgressFragment("4"))
    }

    override fun initFragments() {
        // This code list must stay in the same order as the fragments added in initViews. For
        // example, "3" gives index 1 (the second tab), while a missing or unknown code gives -1,
        // which is raised to 0 so the first tab opens.
        viewPager.currentItem = listOf("1", "3", "4").indexOf(intent.getStringExtra(tabTypeKey)).coerceAtLeast(0)
    }

    override fun hasCustomTabView(): Boolean {
        return true
    }

    companion object{
        fun launch(context: Context, dataType:String = "1"){
            val bundle = Bundle()
            bundle.putString(BaseTabActivity.tabTypeKey, dataType)
            ActivityJumper.startActivity(context, TargetProgressActivity::class.java, false, bundle)
        }
    }
}
