/*
 * Shows the people invited to a contract and lets the user remind them to check in. The extras are
 * read in afterViews, then the list is fetched with getContractInvites and passed to showData.
 * Tapping a row of the matching type opens that user's home page. Tapping its remind button opens
 * a popup with two choices: share through ShareHelper, or send a push reminder through
 * remindMessage. A reminder that the server accepts reloads the list.
 */
package com.cyvadex.bida.ui.activity.contract

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.chad.library.adapter.base.BaseQuickAdapter
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.adapter.MixedListAdapter
import com.cyvadex.bida.base2.BaseRefreshListActivity
import com.cyvadex.bida.bean.GetImgUrlBean
import com.cyvadex.bida.bean.RemindClockBean
import com.cyvadex.bida.bean.data.ResultListInfo
import com.cyvadex.bida.network.ApiRequester
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.ui.activity.HomePageActivity
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.DensityUtils
import com.cyvadex.bida.util.ShareHelper

import app.net.api.ResponseObserver

import kotlinx.android.synthetic.main.activity_remind_clock.*

import okhttp3.MediaType
import okhttp3.RequestBody

class RemindClockActivity : BaseRefreshListActivity() {
    /**
     * Starts as "" and is only ever set through `?: ""`, so the `!!` uses below cannot throw once
     * it has been assigned.
     */
    var contractId: String? = ""
        private set
    /**
     * Stays null when the extra is missing; only the value "1" lets the remind popup open.
     */
    var contractStatusTarget: String? = null
        private set
    /**
     * Like contractImg, this is filled with `.toString()` on a nullable string, so a missing extra
     * becomes the text "null", not "".
     */
    var contractName = ""
        private set
    var contractImg = ""
        private set

    override fun getLayoutId(): Int {
        return R.layout.activity_remind_clock
    }

    /**
     * Builds the adapter on the first call and returns that same instance on every later call.
     */
    override fun createAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = MixedListAdapter(ArrayList())
        }
        return mAdapter
    }

    override fun afterViews() {
        setHeaderColor(R.color.white)
        tv_title.text = "提醒TA打卡"
        initExtrasAndViews()
    }

    private fun initExtrasAndViews() {
        val extras = intent.extras
        contractId = extras?.getString("contract_id") ?: ""
        contractStatusTarget = extras?.getString("contract_status_target")
        contractName = extras?.getString("contract_name").toString()
        contractImg = extras?.getString("contract_img").toString()
        loadRemindList(contractId!!)
        setRefreshEnabled(false)
        // Registers tv_remind as a child-click view; without this, the child-click listener below
        // never fires for that button.
        mAdapter.addChildClickViewIds(R.id.tv_remind)
        mAdapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            val data = baseQuickAdapter.data as List<RemindClockBean>

            if (view.id == R.id.tv_remind) {
                // Rows of any other item type ignore the remind tap.
                if (data[position].itemType == 1541) {
                    if (contractStatusTarget == "1") {
                        // The anchor is the tapped button itself; `!!` assumes the row is still
                        // laid out when it is clicked.
                        val anchor = baseQuickAdapter.getViewByPosition(
                            position,
                            R.id.tv_remind
                        )!!
                        showRemindPopup(anchor, data[position])
                    } else {
                        ToastUtils.show("创建目标后才能提醒TA")
                    }
                }
            }
        }

        mAdapter.setOnItemClickListener { baseQuickAdapter, _, position ->
            val data = baseQuickAdapter.data as List<RemindClockBean>

            // The same item-type filter applies to row taps. The user id and the contract id go to
            // HomePageActivity.
            if (data[position].itemType == 1541) {
                HomePageActivity.start(
                    this@RemindClockActivity,
                    data[position].uid,
                    contractId!!
                )
            }
        }
    }

    override fun refreshData() {
        loadRemindList(contractId!!)
    }

    override fun loadMore() {
    }

    /**
     * Only a 200 response changes the screen: the title gets the total count, for example
     * "提醒TA打卡(3)", and the rows go to showData. Any other code leaves the title and the list as
     * they were.
     */
    private fun loadRemindList(contractId: String) {
        ApiRequester.request(
            App.api.getContractInvites(contractId),
            object : ResponseObserver<ResultListInfo<RemindClockBean>>(this, false, true) {
                override fun onNext(response: Response<ResultListInfo<RemindClockBean>>) {
                    super.onNext(response)
                    if (response.code == 200) {
                        val dataBeans = ArrayList<RemindClockBean>()
                        dataBeans.add(RemindClockBean())
                        tv_title.text = "提醒TA打卡(" + response.data.total + ")"
                        showData(response.data.data, response.data.total)
                    }
                }

                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                }
            }, 0L)
    }

    /**
     * Sends the three values as text/plain multipart parts. A 200 response shows a toast and
     * reloads the list so the rows show the new state. Errors are only logged after the base
     * handler runs.
     */
    fun remindUser(user_id: String, contractId: String, notPunchDay: String) {
        val map = HashMap<String, RequestBody>()
        map["user_id"] = createRequestBody(user_id)
        map["contract_id"] = createRequestBody(contractId)
        map["not_punch_day"] = createRequestBody(notPunchDay)

        ApiRequester.request(
            App.api.remindMessage(map),
            object : ResponseObserver<GetImgUrlBean>(this, false, false) {
                override fun onNext(response: Response<GetImgUrlBean>) {
                    super.onNext(response)
                    if (response.code == 200) {
                        ToastUtils.show("已发送")
                        loadRemindList(contractId)
                    }
                }

                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    Log.i("throwable", throwable.toString())
                }
            }, 0L)
    }

    fun createRequestBody(value: String): RequestBody {
        return RequestBody.create(MediaType.parse("text/plain"), value)
    }

    /**
     * The layout is measured with UNSPECIFIED specs so that the PopupWindow can take its natural
     * width and height, which the constructor needs before anything is shown.
     */
    fun showRemindPopup(anchorView: View, remindClockBean: RemindClockBean): PopupWindow {
        val view = LayoutInflater.from(anchorView.context).inflate(R.layout.popup_remind_clock, null)
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val llWeixin = view.findViewById<LinearLayout>(R.id.ll_weixin)
        val llRemindPush = view.findViewById<LinearLayout>(R.id.ll_remind_push)
        val popupWindow =
            PopupWindow(view, view.measuredWidth, view.measuredHeight, false)
        llWeixin.setOnClickListener(View.OnClickListener {
            ShareHelper.shareRemindClock(remindClockBean, contractName, contractImg)
            popupWindow.dismiss()
        })
        llRemindPush.setOnClickListener(View.OnClickListener {
            remindUser(
                remindClockBean.uid,
                contractId!!,
                remindClockBean.unseries_day
            )
            popupWindow.dismiss()
        })

        //设置可触摸,响应back事件
        popupWindow.setBackgroundDrawable(ColorDrawable())
        // The background drawable set above is what makes outside touches and back presses dismiss
        // the popup. It stays non-focusable, so the activity keeps key focus.
        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
        popupWindow.isFocusable = false
        // The interceptor returns false, so it consumes no touch events and they go on to normal
        // dispatch.
        popupWindow.setTouchInterceptor { _, _ -> false }

        // showAsDropDown is given the negative width. For a popup 300 px wide, its left edge sits
        // 300 px to the left of the anchor's left edge, and showY lifts it 55 dp up from below the
        // anchor.
        val xoff = -view.measuredWidth
        val yoff = view.measuredHeight
        val showY = DensityUtils.dp2px(-55)
        popupWindow.showAsDropDown(anchorView, xoff, showY)

        return popupWindow
    }

    companion object {
        /**
         * Puts the four strings under the same keys that initExtrasAndViews reads back.
         */
        fun start(
            context: Context,
            id: String,
            statusTarget: String,
            contractName: String,
            contractImg: String
        ) {
            val bundle = Bundle()
            bundle.putString("contract_id", id)
            bundle.putString("contract_status_target", statusTarget)
            bundle.putString("contract_name", contractName)
            bundle.putString("contract_img", contractImg)
            ActivityJumper.startActivity(
                context,
                RemindClockActivity::class.java,
                false, bundle
            )
        }
    }
}
