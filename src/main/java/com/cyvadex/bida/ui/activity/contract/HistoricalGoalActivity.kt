/*
 * Shows the goal history of one contract as a refreshable list. start puts the contract id into
 * the launch bundle, afterViews reads it back and requests the history, and each successful
 * response replaces the list through showData. Refreshing repeats the same request, and loading
 * more does nothing. On items of one item type, a child button opens the target setting screen for
 * that entry.
 */
package com.cyvadex.bida.ui.activity.contract

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import app.net.api.ResponseObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.adapter.MixedListAdapter
import com.cyvadex.bida.base2.BaseRefreshListActivity
import com.cyvadex.bida.bean.HistoricalGoalBean
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.ui.activity.TargetSettingActivity
import com.cyvadex.bida.util.ActivityJumper

class HistoricalGoalActivity : BaseRefreshListActivity() {
    private var contractId: String? = null

    companion object {
        /**
         * The "contract_id" key must match the one read in initContract, which throws if the extra
         * is absent.
         */
        fun start(context: Context, contractId: String) {
            val bundle = Bundle()
            bundle.putString("contract_id", contractId)
            ActivityJumper.startActivity(
                context,
                HistoricalGoalActivity::class.java,
                false,
                bundle
            )
        }
    }

    private fun loadHistory(contractId: String) {
        val service = App.apiService.getTargetHistory(contractId)
        // Only a response code of 200 reaches the list, and other codes and errors go through
        // ResponseObserver's own handling. The whole history list is passed to showData with a
        // total of 0.
        ApiClient.request(service, object : ResponseObserver<List<HistoricalGoalBean>>(this, false, true) {
            override fun onNext(response: Response<List<HistoricalGoalBean>>) {
                super.onNext(response)
                if (response.code == 200) {
                    showData(response.data, 0)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, 0L)
    }

    private fun initContract() {
        val extras: Bundle? = intent.extras
        contractId = extras?.getString("contract_id")

        // contractId!! throws when the activity was launched without the extra, so start is the
        // expected way to open this screen.
        loadHistory(contractId!!)

        // The button id must be registered with the adapter before child clicks on it are
        // delivered to the listener below.
        mAdapter.addChildClickViewIds(R.id.btn_set_target)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data as List<HistoricalGoalBean>
            // only entries of item type 1539 open the target setting page
            if (view.id == R.id.btn_set_target && data[position].itemType == 1539) {
                TargetSettingActivity.start(
                    this@HistoricalGoalActivity,
                    data[position].id, null, data[position].contract_id
                )
            }
        }
    }

    override fun refreshData() {
        loadHistory(contractId!!)
    }

    /**
     * Left empty because each request already returns the whole history list.
     */
    override fun loadMore() {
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
        return R.layout.activity_general_list
    }

    override fun afterViews() {
        setStatusBarColor(R.color.white)
        val titleTextView: TextView = findViewById(R.id.tv_title)
        titleTextView.text = ""
        initContract()
    }
}
