package com.cyvadex.bida.network

/**
 * The lifecycle callbacks BaseActivity and BaseFragment re-emit; ApiClient ends a call on DESTROY.
 */
enum class LifecycleEvent {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY
}
