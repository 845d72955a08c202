/*
 * Hosts four fragments (HomeFragment, MyContractListFragment, MessageCenterFragment, MineFragment)
 * in a pager that cannot be swiped, with a MagicIndicator tab bar. It also connects the push SDK.
 * onCreate sets up the pager and indicator, runs the PushDialogHelper check only when the stored
 * dialog date differs from the current date, and initializes push. It then passes any "Push_Url"
 * extra to WebSchemeRedirect. Notification clicks are forwarded to BlankActivity under the same
 * extra key, and start() builds that extra from an intent's data. Leaving takes two back presses
 * within two seconds, then ends the app.
 */
package com.cyvadex.bida.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.App
import com.cyvadex.bida.PushMessageHandler
import com.cyvadex.bida.R
import com.cyvadex.bida.UserInfoModel
import com.cyvadex.bida.WebSchemeRedirect
import com.cyvadex.bida.AppConstants
import com.cyvadex.bida.adapter.MainPagerAdapter
import com.cyvadex.bida.adapter.MainTabAdapter
import com.cyvadex.bida.adapter.TabPagerAdapter
import com.cyvadex.bida.base2.BaseActivity
import com.telvaza.fragment.contract.HomeFragment
import com.telvaza.fragment.contract.MessageCenterFragment
import com.telvaza.fragment.contract.MineFragment
import com.telvaza.fragment.contract.MyContractListFragment
import com.cyvadex.bida.network.ApiRequester
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.PushDialogHelper
import com.cyvadex.bida.util.StringUtils
import com.cyvadex.bida.view.NoScrollViewPager
import com.cyvadex.bida.view.magicindicator.IndicatorBinder
import com.cyvadex.bida.view.magicindicator.MagicIndicator
import com.cyvadex.bida.view.magicindicator.buildins.commonnavigator.CommonNavigator
import app.net.api.ResponseObserver
import push.common.PushListener
import push.common.PushManager
import push.sdk.common.SdkPushType
import push.common.payload.PushPayload

class MainActivity : BaseActivity() {
    private var pagerAdapter: MainPagerAdapter? = null
    /**
     * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 makes
     * the first press always show the hint.
     */
    private var lastBackPressTime: Long = 0
    /**
     * One empty title per entry in fragments, and the two lists are matched by index.
     */
    private val titles = arrayListOf<String>("", "", "", "")
    /**
     * The fragment instances are created once with the activity and reused by every adapter built
     * later, so tab index i always refers to fragments[i].
     */
    private val fragments = arrayListOf<Fragment>(HomeFragment(), MyContractListFragment(), MessageCenterFragment(), MineFragment())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initView()
        initIndicator()
        hideToolbar()
        if (UserInfoModel.getCurrentDate() != UserInfoModel.getPushDialogDate()){
            // Any exception from the check is caught and printed, so it cannot stop the rest of
            // onCreate.
            try {
                PushDialogHelper(this,this).checkUpdate(false,false,DismissListener(),true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        initPushSdk()
        // The URL is handled only after the UI and push SDK are set up, and an empty value is
        // skipped.
        if (null != intent && null != intent.extras) {
            val data = intent.extras?.getString("Push_Url")
            if (StringUtils.isNotEmpty(data)) {
                WebSchemeRedirect.handleUrl(this, data.toString(), "")
            }
        }
    }
    private fun initView() {
        // Both lookups return the same R.id.viewpager view, and disabling scroll means pages
        // change only through the indicator or setCurrentItem.
        findViewById<NoScrollViewPager>(R.id.viewpager).setNoScroll(true)

        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        viewPager.adapter = TabPagerAdapter(supportFragmentManager, fragments, titles)
        // A limit of 4 covers every other page of the four, so no tab's fragment view is torn down
        // when switching.
        viewPager.offscreenPageLimit = 4
    }
    private fun initPushSdk(){
        PushManager.getInstance()?.init(App.instance(),object : PushListener {
            // The new registration id is stored first and then sent to the server from the stored
            // value, and the empty observer ignores the reply.
            override fun onTokenReceived(sdkPushType: SdkPushType, regId: String) {
                Log.d("initPushSdk","" + Build.BRAND + "-SdkPushType=" + sdkPushType.name+"---"+"regId="+regId)
                UserInfoModel.setJpushToken(regId)
                ApiRequester.request(App.apiService().updatePushToken(UserInfoModel.getJpushToken()),object :ResponseObserver<JsonObject>(this@MainActivity,false,false){

                })
            }
            override fun onNotificationClicked(sdkPushType: SdkPushType, sdkMsgBean: PushPayload) {
                Log.d("initPushSdk","onSuccessMsgClick-" + "SdkPushType=" + sdkPushType.name+"---"+ "msgBean="+ Gson().toJson(sdkMsgBean))
                when (sdkPushType) {
                    // Only JPush and XiaoMi clicks are handled: the payload's extra becomes the
                    // "Push_Url" extra of a BlankActivity started with NEW_TASK, and clicks from
                    // other push types are dropped.
                    SdkPushType.JPush, SdkPushType.XiaoMi -> {
                        val bundle = Bundle()
                        bundle.putString("Push_Url", sdkMsgBean.extra)
                        val intent = Intent(this@MainActivity, BlankActivity::class.java)
                        intent.putExtras(bundle)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                    else -> {}
                }
            }
            override fun onMessageReceived(sdkPushType: SdkPushType, sdkMsgBean: PushPayload) {
                Log.d("initPushSdk","onSuccessMsg-" + "SdkPushType=" + sdkPushType.name+"---"+ "msgBean="+ sdkMsgBean)
                when (sdkPushType) {
                    // Only JPush messages are shown, through PushMessageHandler with the payload's
                    // title and content and the extra as "Push_Url", and other push types are
                    // ignored.
                    SdkPushType.JPush -> {
                        val bundle = Bundle()
                        bundle.putString("Push_Url", sdkMsgBean.extra)
                        PushMessageHandler.show(this@MainActivity, bundle, sdkMsgBean.title, sdkMsgBean.content)
                    }
                    else -> {

                    }
                }
            }
        }, AppConstants.PushCredentials.appId,AppConstants.PushCredentials.appKey)
    }
    private fun initIndicator(){
        // Each call builds a fresh MainPagerAdapter over the same fragment list and replaces the
        // pager's current adapter, so calling it again through initChannel rebuilds the tabs.
        pagerAdapter = MainPagerAdapter(supportFragmentManager, fragments)
        findViewById<ViewPager>(R.id.viewpager).adapter = pagerAdapter

        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = MainTabAdapter(findViewById<NoScrollViewPager>(R.id.viewpager))
        findViewById<MagicIndicator>(R.id.magicIndicator).navigator = commonNavigator
        IndicatorBinder.bind(findViewById(R.id.magicIndicator), findViewById(R.id.viewpager))
    }
    fun setCurrentPage(page: Int) {
        // Passing false switches pages without the slide animation.
        findViewById<NoScrollViewPager>(R.id.viewpager).setCurrentItem(page, false)
    }

    // 切换到第一页
    fun showFirstPage() {
        findViewById<ViewPager>(R.id.viewpager)?.setCurrentItem(0)
    }

    /**
     * Looks up the index of HomeFragment in fragments and asks App.openMainTab to open it, which
     * is index 0 with the current list.
     */
    fun refreshFirstTab() {
        for (i in fragments.indices) {
            val frag = fragments[i]
            if (frag !is HomeFragment) continue
            App.instance().openMainTab(i, null)
        }
    }

    /**
     * Same lookup as refreshFirstTab but for MyContractListFragment, which is index 1 with the
     * current list.
     */
    fun refreshSecondTab() {
        for (i in fragments.indices) {
            val frag = fragments[i]
            if (frag !is MyContractListFragment) continue
            App.instance().openMainTab(i, null)
        }
    }

    /**
     * Ends the session when the server says so (ResponseObserver, codes 551 and 552): the stored
     * session is removed and the main screen closes.
     */
    fun logout() {
        UserInfoModel.clearSession()
        finish()
    }

    /**
     * Rebuilds the tab bar and its pages, e.g. after a contract group was deleted.
     */
    fun initChannel() {
        initIndicator()
    }

    class DismissListener : PushDialogHelper.DismissCallback {
        override fun dismiss() {
        }
    }

    override fun onBackPressed() {
        val currentTimeMillis = System.currentTimeMillis()
        // Example: a press at 10,000 ms after one at 9,000 ms is within 2000 ms and exits, whereas
        // a press at 12,500 ms shows the hint again and resets lastBackPressTime.
        if (currentTimeMillis - lastBackPressTime > 2000) {
            ToastUtils.show("再按一次退出程序")
            lastBackPressTime = currentTimeMillis
        } else {
            super.onBackPressed()
            App.instance().killApp()
        }
    }


    companion object {
        /**
         * Only a non-null intent with non-null data adds "Push_Url", holding the data URI as a
         * string. Otherwise the bundle stays empty, and onCreate skips the redirect.
         */
        fun start(context: Context, intent: Intent? = null) {
            val bundle = Bundle()
            if (null != intent && null != intent.data) {
                bundle.putString("Push_Url", intent.data.toString())
            }
            ActivityJumper.startActivity(context, MainActivity::class.java, false, bundle)
        }
    }

}
