package com.cyvadex.bida

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import app.net.api.ApiService
import com.cyvadex.bida.network.HttpLogger
import com.cyvadex.bida.network.interceptor.CacheSignInterceptor
import com.cyvadex.bida.ui.activity.MainActivity
import com.cyvadex.bida.ui.activity.login.LoginActivity
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The application: the instance everything reaches the app through, the stack of open screens, and
 * the one Retrofit service of the backend.
 */
class App : Application() {

    /**
     * BaseActivity screens in the order they were opened; a destroyed screen leaves the stack.
     */
    private val activities = mutableListOf<Activity>()

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun finishAllActivities() {
        for (activity in activities.toList()) {
            activity.finish()
        }
    }

    /**
     * Closes every screen and ends the process.
     */
    fun killApp() {
        finishAllActivities()
        Process.killProcess(Process.myPid())
    }

    /**
     * The newest open screen, or null when none is open (the app is not running).
     */
    fun getCurrentBaseActivity(): Activity? = activities.lastOrNull()

    /**
     * The open main screen, or null when it is not open.
     */
    val mainActivity: MainActivity?
        get() = activities.lastOrNull { it is MainActivity } as MainActivity?

    /**
     * Brings the main screen up (starting it with the bundle's extras when it is not open) on the tab
     * at index.
     */
    fun openMainTab(index: Int, bundle: Bundle?) {
        val intent = Intent(this, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        bundle?.let { intent.putExtras(it) }
        startActivity(intent)
        mainActivity?.setCurrentPage(index)
    }

    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun sessionManager() = SessionManager()

    /**
     * Ends the session on this device once the server has logged the user out.
     */
    inner class SessionManager {
        /** 0 = logged out: the next start asks for a login. */
        fun setLoginState(state: Int) = UserInfoModel.setNeedLogin(state == 0)

        fun clearSession() = UserInfoModel.clearSession()

        /** Closes every screen and opens the login screen. */
        fun onLoggedOut() {
            finishAllActivities()
            LoginActivity.start(this@App)
        }
    }

    private fun createService(): ApiService {
        val client = OkHttpClient.Builder()
            .addInterceptor(CacheSignInterceptor())
            .eventListenerFactory(HttpLogger.FACTORY)
            .build()
        return Retrofit.Builder()
            .baseUrl(getString(R.string.api_base_url))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    companion object {
        /**
         * Set in onCreate. Java reads it as the static field App.instance; its getter is renamed so
         * that getInstance() below keeps its name.
         */
        lateinit var instance: App
            @JvmName("app") get

        @JvmStatic
        fun getInstance(): App = instance

        @JvmStatic
        fun instance(): App = instance

        fun killApp() = instance.killApp()

        /**
         * The backend's service, built on first use on the base URL setting (R.string.api_base_url).
         * The names below are the same service under the names its callers use.
         */
        @get:JvmName("service")
        val apiService: ApiService by lazy { instance.createService() }

        fun apiService(): ApiService = apiService

        fun getApiService(): ApiService = apiService

        fun userService(): ApiService = apiService

        val api: ApiService get() = apiService

        val appApi: ApiService get() = apiService
    }
}
