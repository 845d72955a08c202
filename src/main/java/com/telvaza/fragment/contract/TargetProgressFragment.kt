/*
 * Lists target-progress entries of one kind, chosen by the pushDataType string, in a swipe-refresh
 * list. loadTargetProgress fetches a page for that kind, tags every item with the adapter view
 * type that matches it, and passes the page to showData. It runs once when the view is ready and
 * again on refresh and load-more. Tapping a row opens target details, and tapping a child view
 * opens either target settings or the linked group's home page, depending on the row's view type.
 */
package com.telvaza.fragment.contract

import android.os.Bundle
import android.text.TextUtils
import app.net.api.ResponseObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.bean.TargetProgressBean
import com.cyvadex.bida.bean.data.ResultListInfo
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.ui.activity.TargetSettingActivity
import com.cyvadex.bida.ui.activity.contract.ContractGroupHomePageActivity
import com.cyvadex.bida.ui.activity.contract.TargetDetailsActivity
import com.cyvadex.bida.adapter.DetailListAdapter as CoinDetailsAdapter
import com.cyvadex.bida.base2.BaseSwipeRefreshListFragment

/**
 * With the default empty type, the request is sent with an empty type, and loadTargetProgress
 * leaves each item's _itemType as it arrived.
 */
class TargetProgressFragment(pushDataType: String = "") : BaseSwipeRefreshListFragment() {

    // The type is kept in the arguments, which the system hands back when it recreates the
    // fragment with no constructor arguments.
    init {
        arguments = Bundle().apply { putString("pushDataType", pushDataType) }
    }
    /**
     * The init block always sets a bundle, so requireArguments has one to return here; a missing
     * key yields an empty string.
     */
    private val pushDataType: String get() = requireArguments().getString("pushDataType", "")

    override fun createAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {

            // The adapter is built once and reused, so setStatus is applied with the type passed
            // in the constructor (or restored from the arguments) and never changes afterwards.
            mAdapter = CoinDetailsAdapter(arrayListOf()).apply {
                setStatus(pushDataType)
            }
        }
        return mAdapter!!
    }

    override fun onViewReady() {

        // All three progress and target view types open TargetDetailsActivity; TextUtils.isEmpty
        // also treats null as empty, so a null contract_id is passed on as an empty string.
        createAdapter().setOnItemClickListener { adapter, _, position ->
            when (adapter.getItemViewType(position)) {

                CoinDetailsAdapter.TYPE_PROGRESS_TWO, CoinDetailsAdapter.TYPE_PROGRESS_ONE, CoinDetailsAdapter.TYPE_TARGET -> {
                    val data = adapter.data[position] as TargetProgressBean
                    TargetDetailsActivity.launch(
                        activity!!,
                        data.id,
                        if (TextUtils.isEmpty(data.contract_id)) "" else data.contract_id
                    )
                }
            }
        }
        // Child views must be registered by id before the child-click listener below receives taps
        // on them.
        createAdapter().addChildClickViewIds(R.id.set_tarfet, R.id.bgGroup)
        createAdapter().setOnItemChildClickListener { adapter, view, position ->
            when (adapter.getItemViewType(position)) {
                // Only TYPE_PROGRESS_TWO and TYPE_TARGET rows react to the set_tarfet child view,
                // and TYPE_PROGRESS_ONE rows only to bgGroup.
                CoinDetailsAdapter.TYPE_PROGRESS_TWO, CoinDetailsAdapter.TYPE_TARGET -> {
                    val data = adapter.data[position] as TargetProgressBean
                    if (view.id == R.id.set_tarfet) {
                        TargetSettingActivity.start(activity!!, data.id, contract_id = data.contract_id)
                    }

                }
                CoinDetailsAdapter.TYPE_PROGRESS_ONE -> {
                    val data = adapter.data[position] as TargetProgressBean
                    if (view.id == R.id.bgGroup) {
                        // If the row has no contract, or the contract has no id, the tap does
                        // nothing.
                        data.contract?.let { contract ->
                            contract.id?.let {
                                ContractGroupHomePageActivity.launch(activity!!, it)
                            }
                        }
                    }

                }
            }

        }

        loadTargetProgress()
    }

    override fun loadMore() {
        loadTargetProgress()
    }

    /**
     * This fragment registers no EventBus subscriber, so there is nothing to release beyond the
     * base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun refreshData() {
        loadTargetProgress()
    }

    private fun loadTargetProgress() {
        ApiClient.requestNetHttp(
            App.apiService().getTargetProgress(
                pushDataType,
                pageIndex,
                pageSize
            ),
            object :
                ResponseObserver<ResultListInfo<TargetProgressBean>>(this, showLoading = false, showToast = true) {
                override fun onNext(t: Response<ResultListInfo<TargetProgressBean>>) {
                    super.onNext(t)
                    if (t.code == 200) {
                        // The type string decides the view type: "3" gives TYPE_PROGRESS_TWO, "1"
                        // gives TYPE_PROGRESS_ONE and "4" gives TYPE_TARGET. For example, with "1"
                        // every row becomes TYPE_PROGRESS_ONE and only its bgGroup child reacts to
                        // taps.
                        t.data.data.forEach { item ->
                            when (pushDataType) {

                                "3" -> {
                                    item._itemType = CoinDetailsAdapter.TYPE_PROGRESS_TWO
                                }
                                "1" -> {
                                    item._itemType = CoinDetailsAdapter.TYPE_PROGRESS_ONE
                                }
                                "4" -> {
                                    item._itemType = CoinDetailsAdapter.TYPE_TARGET
                                }
                            }
                        }
                        // Items are tagged before showData, so the adapter already sees the final
                        // view types; a response with any code other than 200 leaves the list
                        // unchanged.
                        showData(t.data.data, t.data.total)

                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            },
            0L
        )
    }


}
