/*
 * Base RxJava Observer for ApiService responses that ties a NetView loading dialog to the request
 * and handles app-wide status codes before subclass code sees the data. The dialog opens in the
 * constructor, so the observer should be created at the moment of subscribing. It is closed in
 * onNext, onError and onCompleted, so dismissDialog can run twice for one successful request.
 * Subclasses that override onNext or onError must call super.
 */
package app.net.api

import android.widget.Toast
import androidx.annotation.CallSuper
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.App
import com.cyvadex.bida.UserInfoModel
import com.cyvadex.bida.network.NetView
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.ui.activity.WelcomeActvity
import com.cyvadex.bida.ui.activity.login.LoginActivity
import com.cyvadex.bida.util.Logger
import rx.Observer

/**
 * showToast defaults to false, so both the network-error toast and the server-message toast stay
 * hidden unless the caller opts in.
 */
abstract class ResponseObserver<T> constructor(
    val netView: NetView,
    private val showLoading: Boolean = true,
    private val showToast: Boolean = false
) : Observer<Response<T>> {

    init {
        Logger.debug("XtmObserver:init~~~~")
        if (showLoading) {
            netView.showDialog("")
        }
    }

    override fun onCompleted() {
        if (showLoading) {
            netView.dismissDialog()
        }
    }

    @CallSuper
    override fun onError(e: Throwable) {
        e.printStackTrace()
        if (showLoading) {
            netView.dismissDialog()
        }
        if (showToast) {
            Toast.makeText(App.getInstance(), "\u6ca1\u6709\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8bbe\u7f6e", Toast.LENGTH_SHORT).show()
        }
    }

    @CallSuper
    override fun onNext(t: Response<T>) {
        // 551 and 552 log out and go to the welcome screen, and 401 closes every activity and
        // opens login; all three mark the user as needing login. 200 and 258 pass silently, and
        // any other code toasts a non-null message when showToast is set.
        when (t.code) {
            551 -> {
                App.getInstance().mainActivity?.logout()
                UserInfoModel.setNeedLogin(true)
                WelcomeActvity.start(App.getInstance())
            }
            552 -> {
                ToastUtils.show("\u7528\u6237\u5df2\u51bb\u7ed3")
                App.getInstance().mainActivity?.logout()
                UserInfoModel.setNeedLogin(true)
                WelcomeActvity.start(App.getInstance())
            }
            401 -> {
                App.getInstance().finishAllActivities()
                UserInfoModel.setNeedLogin(true)
                LoginActivity.start(App.getInstance())
            }
            258, 200 -> {
            }
            else -> {
                if (t.message != null) {
                    if (showToast) {
                        Toast.makeText(App.getInstance(), t.message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }


        if (showLoading) {
            netView.dismissDialog()
        }
    }
}
