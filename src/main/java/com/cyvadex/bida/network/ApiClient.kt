package com.cyvadex.bida.network

import app.net.api.ResponseObserver
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Runs API calls for screens.
 */
object ApiClient {

    /**
     * Subscribes observer to obs after delayMillis: the call runs on the io scheduler, its result
     * reaches observer on the main thread, and the call is dropped when the observer's screen sends
     * DESTROY.
     */
    fun <T> request(obs: Observable<Response<T>>, observer: ResponseObserver<T>, delayMillis: Long = 0): Subscription {
        var call = obs.subscribeOn(Schedulers.io())
            .delaySubscription(delayMillis, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
        (observer.netView as? ApiObserver)?.let { view ->
            call = call.takeUntil(view.getLifecycleSubject().filter { it == LifecycleEvent.DESTROY })
        }
        return call.subscribe(observer)
    }

    fun <T> requestNetHttp(obs: Observable<Response<T>>, observer: ResponseObserver<T>, delayMillis: Long = 0) =
        request(obs, observer, delayMillis)

    fun <T> quickRequest(obs: Observable<Response<T>>, observer: ResponseObserver<T>) = request(obs, observer)

    /**
     * ApiClient.request under the name some screens call it by.
     */
    object ApiRequester {
        fun <T> request(obs: Observable<Response<T>>, observer: ResponseObserver<T>, delayMillis: Long = 0) =
            ApiClient.request(obs, observer, delayMillis)
    }
}

/** The same requester under the names other screens import. */
typealias ApiRequester = ApiClient.ApiRequester
typealias RequestManager = ApiClient.ApiRequester
