/*
 * Shows a contract's cash split. One getDivideCash request fills the summary text views, with
 * returned, split and lost cash plus a day summary, and passes the record list and the server's
 * total to the base list through showData. The request is repeated on refresh and on load more,
 * but load more is turned off in afterViews. The refresh layout's height is reset on each
 * response, so the list shares the screen with the summary area when it has rows. The right title
 * opens the contract group rules page.
 */
package com.cyvadex.bida.ui.activity.contract

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.net.api.ResponseObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.adapter.MixedListAdapter
import com.cyvadex.bida.base2.BaseRefreshListActivity
import com.cyvadex.bida.bean.MyPennyBean
import com.cyvadex.bida.AppConstants
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.ui.activity.WebTextUI
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.Logger
import com.cyvadex.bida.util.StringUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.util.DensityUtil

class MyPennyActivity : BaseRefreshListActivity() {
    private var contractId: String? = null

    companion object {
        fun start(context: Context, contractId: String) {
            val bundle = Bundle()
            bundle.putString("contract_id", contractId)
            ActivityJumper.startActivity(
                context,
                MyPennyActivity::class.java,
                false,
                bundle
            )
        }
    }

    private fun loadPenny(contractId: String) {
        val service = App.apiService.getDivideCash(contractId)
        ApiClient.request(service, object : ResponseObserver<MyPennyBean>(this, false, true) {
            override fun onNext(response: Response<MyPennyBean>) {
                super.onNext(response)
                if (response.code == 200) {


                    Logger.log("AppConstants.ScreenSize.heightPixels=${AppConstants.ScreenSize.heightPixels}")
                    val swipeLayout = findViewById<SmartRefreshLayout>(R.id.base_swipe_layout)
                    Logger.log("Constant.base_swipe_layout.layoutParams=${swipeLayout.layoutParams}")
                    // On the first page with a list that StringUtils.isEmpty reports as non-empty,
                    // the refresh layout is set to the screen height minus 280dp; otherwise it
                    // fills its parent. For example, 2000px minus 840px at density 3 gives 1160px.
                    if (isFirstPage() && !StringUtils.isEmpty(response.data.data.data)) {
                        val layoutParams = swipeLayout.layoutParams
                        layoutParams.height = AppConstants.ScreenSize.heightPixels - DensityUtil.dp2px(280f)
                        // Reassigning layoutParams applies the new height, because changing the
                        // object alone does not request a new layout.
                        swipeLayout.layoutParams = layoutParams
                    } else {
                        val layoutParams = swipeLayout.layoutParams
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                        swipeLayout.layoutParams = layoutParams
                    }

                    val contractGroup = response.data.data.contract

                    val tvReturnGold: TextView = findViewById(R.id.tv_return_gold)
                    tvReturnGold.text = contractGroup.punch_cash

                    val tvSplitGold: TextView = findViewById(R.id.tv_split_gold)
                    tvSplitGold.text = contractGroup.cash

                    val tvLosingGold: TextView = findViewById(R.id.tv_losing_gold)
                    tvLosingGold.text = contractGroup.lost_cash

                    val tvInstructions: TextView = findViewById(R.id.tv_instructions)
                    // Builds one line from the contract's days, amount, punch_day and
                    // un_punch_day.
                    tvInstructions.text =
                        "${contractGroup.days}天目标契约金${contractGroup.amount}${contractGroup.punch_day}天 | 未打卡天数:${contractGroup.un_punch_day}"

                    // Runs after the summary views are set, so the list and the summary reflect
                    // the same response.
                    showData(response.data.data.data, response.data.data.total)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, 0L)
    }


    private fun initIntent() {
        val extras: Bundle? = intent.extras
        contractId = extras?.getString("contract_id")

        // contractId!! throws when the extra is missing. The first load starts before the right
        // title is set up.
        loadPenny(contractId!!)
        setRightTitle("")

        val rightTitle: TextView = findViewById(R.id.tv_right)
        rightTitle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The rules page is opened by WebTextUI.contractGroupRulesKey with an empty third
                // argument.
                ContractGroupRulesActivity.start(
                    this@MyPennyActivity, WebTextUI.contractGroupRulesKey, ""
                )
            }

        })
    }

    override fun refreshData() {
        loadPenny(contractId!!)
    }

    override fun loadMore() {
        // Requests the same data as refresh, with no page argument, and only runs if load more is
        // enabled again.
        loadPenny(contractId!!)
    }

    override fun createAdapter(): BaseQuickAdapter<*, *> {
        // Creates the adapter once over an empty list, and later calls return the same instance.
        if (mAdapter == null) {
            val list = ArrayList<MultiItemEntity>()
            mAdapter = MixedListAdapter(list)
        }
        return mAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mypenny
    }

    override fun afterViews() {
        setStatusBarColor(R.color.white)
        val titleTextView: TextView = findViewById(R.id.tv_title)
        titleTextView.text = ""
        // Disabled before initIntent starts the first load.
        setLoadMoreEnabled(false)
        initIntent()
    }
}
