/*
 * Shows the wallet records in three tabs: withdrawals, revenue split and top-ups. Each tab is a
 * CoinDetailsFragment with type "1", "2" or "3", in the same order as the titles. Tab pairing
 * relies on titles and fragments staying in step.
 */
package com.cyvadex.bida.ui.activity

import android.content.Context
import android.os.Bundle
import com.cyvadex.bida.R
import com.cyvadex.bida.base2.BaseTabActivity
import com.telvaza.fragment.contract.CoinDetailsFragment
import com.cyvadex.bida.util.ActivityJumper

class CoinDetailsActivity : BaseTabActivity() {
    companion object {
        /**
         * dataType is stored under tabTypeKey and defaults to "1".
         */
        fun launch(context: Context, dataType: String = "1") {
            val bundle = Bundle()
            bundle.putString(BaseTabActivity.tabTypeKey, dataType)
            ActivityJumper.startActivity(context, CoinDetailsActivity::class.java, false, bundle)
        }
    }

    /**
     * Fragments are added in initViews instead, so nothing is done here.
     */
    override fun initFragments() {}

    override fun initViews() {
        hideLine()
        hideTopLine()
        setStatusBarColor(R.color.white)
        setTitleText("钱包明细")
        titles.add("提现记录")
        titles.add("分钱明细")
        titles.add("充值明细")

        fragments.add(CoinDetailsFragment("1"))
        fragments.add(CoinDetailsFragment("2"))
        fragments.add(CoinDetailsFragment("3"))
    }

    override fun hasCustomTabView() = true

}
