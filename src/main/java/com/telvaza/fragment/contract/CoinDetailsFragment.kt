/*
 * Shows a paged, pull-to-refresh list of coin details for one push-data type. The first load,
 * refresh and load-more all go through the same request, and each successful page is handed to the
 * base list with the server's total. The adapter is created once and told the type, and every row
 * click goes to the shared CoinDetailsItemClick listener.
 */
package com.telvaza.fragment.contract

import android.os.Bundle
import app.net.api.ResponseObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyvadex.bida.App
import com.cyvadex.bida.adapter.DetailListAdapter as CoinDetailsAdapter
import com.cyvadex.bida.base2.BaseSwipeRefreshListFragment
import com.cyvadex.bida.bean.CoinDetailsBean
import com.cyvadex.bida.bean.data.ResultListInfo
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response

class CoinDetailsFragment(pushDataType:String = "") : BaseSwipeRefreshListFragment() {

    // The type is kept in the arguments, which the system hands back when it recreates the
    // fragment with no constructor arguments.
    init {
        arguments = Bundle().apply { putString("pushDataType", pushDataType) }
    }
    private val pushDataType: String get() = requireArguments().getString("pushDataType", "")




    /**
     * Requests the current page for the stored type. A response whose code is not 200 is dropped
     * without touching the list, while a 200 passes the page rows and the server total to
     * showData.
     */
    private fun loadCoinDetails() {
        ApiClient.ApiRequester.request(
            App.api.getCoinDetails(pushDataType,pageIndex, pageSize),
            object :
                ResponseObserver<ResultListInfo<CoinDetailsBean>>(this, false,true) {
                override fun onNext(t: Response<ResultListInfo<CoinDetailsBean>>) {
                    super.onNext(t)
                    if (t.code != 200) {
                        return
                    }

                    showData(t.data!!.data, t.data!!.total)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)

                }
            }, 0L)

    }

    /**
     * Creates the adapter only on the first call and sets its status to the type at that moment,
     * so later calls return the same instance unchanged.
     */
    override fun createAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = CoinDetailsAdapter(arrayListOf())
             (mAdapter as CoinDetailsAdapter).setStatus(pushDataType)

        }

        return mAdapter
    }

    override fun onViewReady() {
        createAdapter().setOnItemClickListener(CoinDetailsItemClick)
        loadCoinDetails()
    }

    override fun loadMore() {
        loadCoinDetails()
    }

    override fun refreshData() {
        loadCoinDetails()
    }





    override fun onDestroyView() {
        super.onDestroyView()
    }


}
