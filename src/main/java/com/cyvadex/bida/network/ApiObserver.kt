package com.cyvadex.bida.network

import android.app.Activity
import rx.subjects.PublishSubject

/**
 * A screen that API calls run for (BaseActivity, BaseFragment): its loading dialog, and the
 * lifecycle events that end its calls.
 */
interface ApiObserver : NetView {
    fun getLifecycleSubject(): PublishSubject<LifecycleEvent>

    fun showLoading(msg: String)

    override fun showDialog(msg: String) = showLoading(msg)

    companion object {
        /**
         * Shows the loading dialog of an activity that is an ApiObserver; its dismissDialog() closes
         * it.
         */
        fun showLoading(activity: Activity) = (activity as ApiObserver).showLoading("")

        fun showLoadingDialog(activity: Activity) = showLoading(activity)
    }
}
