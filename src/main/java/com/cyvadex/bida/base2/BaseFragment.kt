/*
 * Gives fragments the same ApiObserver contract as BaseActivity: lifecycle callbacks are pushed
 * into a PublishSubject, and loading-dialog calls are forwarded to the host activity.
 * Immersion-bar handling goes through a SimpleImmersionProxy that receives the fragment's
 * lifecycle, visibility and configuration calls. Subclasses can free view references in
 * releaseViews, which runs when the view is destroyed.
 */
package com.cyvadex.bida.base2

import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyvadex.bida.network.ApiObserver
import com.cyvadex.bida.network.LifecycleEvent

open class BaseFragment : Fragment(), ApiObserver, com.gyf.immersionbar.components.SimpleImmersionOwner {
    private val lifecycleSubject: rx.subjects.PublishSubject<LifecycleEvent> = rx.subjects.PublishSubject.create()

    override fun getLifecycleSubject(): rx.subjects.PublishSubject<LifecycleEvent> {
        return lifecycleSubject
    }

    override fun dismissDialog() {
        if (activity != null) {
            (activity as BaseActivity).dismissDialog()
        }

    }

    override fun showLoading(msg: String) {
        if (activity != null) {
            (activity as BaseActivity).showLoading(msg)
        }
    }

    /**
     * Each override below forwards its callback here so the proxy sees the fragment's lifecycle
     * and visibility changes.
     */
    private val immersionDelegate = com.gyf.immersionbar.components.SimpleImmersionProxy(this)

    override fun initImmersionBar() {
    }

    override fun immersionBarEnabled(): Boolean {
        // Subclasses that want an immersion bar override this together with the empty
        // initImmersionBar.
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        immersionDelegate.onActivityCreated(savedInstanceState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        immersionDelegate.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(LifecycleEvent.CREATE)
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionDelegate.onDestroy()
        lifecycleSubject.onNext(LifecycleEvent.DESTROY)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // DESTROY is emitted here, in onDestroy and in onDetach, so a subscriber can receive it up
        // to three times for one fragment.
        lifecycleSubject.onNext(LifecycleEvent.DESTROY)
        releaseViews()
    }

    override fun onDetach() {
        super.onDetach()
        lifecycleSubject.onNext(LifecycleEvent.DESTROY)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        immersionDelegate.onHiddenChanged(hidden)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(LifecycleEvent.RESUME)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(LifecycleEvent.START)
    }

    open fun releaseViews() {}

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        immersionDelegate.setUserVisibleHint(isVisibleToUser)
    }
}
