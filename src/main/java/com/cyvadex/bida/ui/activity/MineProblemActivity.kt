/*
 * Help screen that requests the problem list once in onCreate and shows it in a vertical
 * RecyclerView, with a right title button that opens a customer-service dialog. The layout manager
 * and adapter are attached only when the response code is 200. This code leaves the list empty on
 * any other code or on an error.
 */
package com.cyvadex.bida.ui.activity

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.bean.ProblemBean
import com.cyvadex.bida.bean.data.ResultListInfo
import com.cyvadex.bida.adapter.ProblemAdapter
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.network.ApiRequester
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.DialogFactory
import com.cyvadex.bida.view.setNoDoubleClickListener
import app.net.api.ResponseObserver

class MineProblemActivity : BaseActivity() {
    var customerServiceDialog: DialogFactory.CustomDialog? = null
    var adapter: ProblemAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_problem)
        setStatusBarColor(R.color.white_stauts_bar)
        setTitleText("")
        setRightTitle("")
        initView()
        loadProblems()
    }

    private fun initView() {
        // Each click builds a new customer-service dialog and replaces the one stored in
        // customerServiceDialog.
        rightView.setNoDoubleClickListener {
            customerServiceDialog = DialogFactory.showCustomerServiceDialog(this)
            customerServiceDialog!!.show()
        }
    }

    private fun loadProblems() {
        ApiRequester.request(App.apiService().getProblems(),object :
            ResponseObserver<ResultListInfo<ProblemBean>>(this,false,true) {
            override fun onNext(response: Response<ResultListInfo<ProblemBean>>) {
                // The base observer's handling runs before the list is built.
                super.onNext(response)
                when (response.code) {
                    200 ->{
                        // The items are the inner data list of the ResultListInfo in
                        // response.data, and each successful reply replaces the stored adapter.
                        adapter = ProblemAdapter(response.data.data,this@MineProblemActivity)
                        findViewById<RecyclerView>(R.id.rc_help).layoutManager =
                            LinearLayoutManager(this@MineProblemActivity).apply { orientation = LinearLayoutManager.VERTICAL }
                        findViewById<RecyclerView>(R.id.rc_help).adapter = this@MineProblemActivity.adapter
                    }
                    else ->{}
                }
            }
            // Only forwards to the base observer; this screen adds no error handling of its own.
            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, 0L)
    }

    companion object {
        /**
         * Needs only a context, because the screen loads its own data and passes no extras.
         */
        fun start(context: Context) {
            ActivityJumper.startActivity(context, MineProblemActivity::class.java, false, null)
        }
    }
}
