/*
 * Lets the user pick or create a target: a ViewPager of four category lists shares its tabs with a
 * custom-styled tab layout, and a search field switches a ViewSwitcher between that pager (child
 * 0) and a search result list (child 1). Each edit that leaves non-blank text sends a search
 * request, and a reply is applied only if the field still holds the same keyword. Tapping a
 * result, or the create button with the typed name, opens TargetSettingActivity with a
 * TargetSettingDetailBean and the contract id read from the launch extras. The activity also
 * finishes on an EventBus shutdown command and posts a home refresh when destroyed.
 */
package com.cyvadex.bida.ui.activity

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.telvaza.fragment.contract.TargetListFragment
import com.hjq.toast.ToastUtils
import com.cyvadex.bida.App
import com.cyvadex.bida.R
import com.cyvadex.bida.adapter.CreateTargetAdapter
import com.cyvadex.bida.adapter.FragmentTitlePagerAdapter
import com.cyvadex.bida.base2.BaseActivity
import com.cyvadex.bida.bean.CreateTargetBean
import com.cyvadex.bida.bean.TargetSettingDetailBean
import com.cyvadex.bida.bean.data.ResultListInfo
import com.cyvadex.bida.bean.event.CmdEvent
import com.cyvadex.bida.network.ApiClient
import com.cyvadex.bida.network.Response
import com.cyvadex.bida.util.ActivityJumper
import com.cyvadex.bida.util.Logger
import com.cyvadex.bida.util.TrackEvent
import com.cyvadex.bida.view.setNoDoubleClickListener
import app.net.api.ResponseObserver
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_create_target.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreateTargetActivity : BaseActivity() {
    var list = arrayListOf<MultiItemEntity>()
        private set
    private var inputMethodManager: InputMethodManager? = null
    var adapter: CreateTargetAdapter? = null
    /**
     * Tab labels in pager order: index i pairs with icons[i] and with the fragment built with
     * category string i+1, so these lists must keep the same length and order.
     */
    val titles = listOf("运动健身", "学习探索", "健康生活", "休闲时光")

    /**
     * Stays empty when the activity is launched without an id; search then sends "0", while the
     * fragments and TargetSettingActivity receive the value unchanged.
     */
    var contractId = ""
        private set

    companion object LAUNCHER {
        /**
         * The bundle key must match the one read in onCreate; an omitted contract_id is passed on
         * as an empty string.
         */
        fun start(context: Context, contract_id: String = "") {
            val bundle = Bundle()
            bundle.putString("contract_id", contract_id)
            ActivityJumper.startActivity(
                context,
                CreateTargetActivity::class.java,
                false, bundle
            )
        }
    }

    private val icons = arrayListOf(
        R.mipmap.icon_contract_target_category1,
        R.mipmap.icon_contract_target_category2,
        R.mipmap.icon_contract_target_category3,
        R.mipmap.icon_contract_target_category4

    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_target)
        hideToolbar()
        // The check avoids registering the same subscriber twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The first tab is selected from the start, so its category is reported here;
        // onPageSelected reports every later page change.
        val event = TrackEvent.click_classify_recommend_icon.toMap(titles[0])
        MobclickAgent.onEvent(this, TrackEvent.click_classify_recommend_icon.eventName, event)
        setStatusBarColor(R.color.color_952EFF)

        // Read once, then shared by the four fragments, the search request and every
        // TargetSettingActivity launch.
        contractId = intent.extras?.getString("contract_id", "").toString()

        val fragments: ArrayList<TargetListFragment> = arrayListOf(
            TargetListFragment("1", contractId),
            TargetListFragment("2", contractId),
            TargetListFragment("3", contractId),
            TargetListFragment("4", contractId)
        )

        viewpager.adapter = FragmentTitlePagerAdapter(
            fragments, titles,
            supportFragmentManager, this
        )
        // setupWithViewPager builds one tab per pager page, so initTabs has to run after this call
        // or it finds no tabs to decorate.
        stl_tabLayout.setupWithViewPager(viewpager)
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Forwarded so the tab layout's indicator follows the swipe as it happens, not
                // only when a page settles.
                stl_tabLayout.onPageScrolled(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
                val event = TrackEvent.click_classify_recommend_icon.toMap(titles[position])
                MobclickAgent.onEvent(
                    this@CreateTargetActivity,
                    TrackEvent.click_classify_recommend_icon.eventName,
                    event
                )
            }

        })
        initTabs()

        et_editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Only this callback starts a search, so every change with non-blank text sends its
            // own request; blank text returns to the category pager and hides the create button.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val keyword = et_editText.text.toString().trim()
                if (keyword.isNotEmpty()) {
                    search(keyword)
                } else {
                    viewSwitcher.displayedChild = 0
                }
                if (keyword.isEmpty()) {
                    viewSwitcher.displayedChild = 0
                    tv_create.visibility = View.GONE
                } else {
                    tv_create.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
                val keyword = et_editText.text.toString().trim()
                if (keyword.isEmpty()) {
                    viewSwitcher.displayedChild = 0
                    tv_create.visibility = View.GONE
                } else {
                    tv_create.visibility = View.VISIBLE
                }
            }
        })
        i_back.setNoDoubleClickListener {
            hideKeyboard()
            finish()
        }
        // Creates a custom target named from the trimmed field text; the button is visible only
        // while that text is non-blank.
        tv_create.setNoDoubleClickListener {
            MobclickAgent.onEvent(context, TrackEvent.click_create_custom_btn.eventName)
            val bean = TargetSettingDetailBean()
            bean.name = et_editText.text.toString().trim()
            TargetSettingActivity.LAUNCHER.start(this, "", bean, contractId)
        }

        // Starts on the category pager; child 1 is shown only once a search reply with data
        // arrives.
        viewSwitcher.displayedChild = 0
    }

    /**
     * Closes the soft keyboard through the search field's window token; called before each finish
     * so the keyboard is not left open.
     */
    fun hideKeyboard() {
        inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        //强制隐藏键盘
        inputMethodManager!!.hideSoftInputFromWindow(et_editText.windowToken, 0)
    }

    private fun initTabs() {
        // Replaces each tab's view with an icon-over-text view and tags tab_floor with the tab
        // index; tab 0 is selected and the indicator refreshed so the first category shows at
        // start.
        for (i: Int in 0 until stl_tabLayout.tabCount) {
            val tab = stl_tabLayout.getTabAt(i)
            if (tab != null) {
                tab.customView = createTabView(i)
                if (i == 0) {
                    tab.select()
                    stl_tabLayout.refreshIndicator()
                }
                val tabFloor = tab.customView?.findViewById<LinearLayout>(R.id.tab_floor)
                tabFloor?.tag = i
            }
        }
    }

    /**
     * i must lie in 0..3 because icons and titles hold four entries; the drawable gets bounds of
     * its own size because setCompoundDrawables draws nothing without bounds.
     */
    fun createTabView(i: Int): View {
        val view = LayoutInflater.from(this).inflate(R.layout.custom_tab, null)
        val tabText = view.findViewById<TextView>(R.id.tv_tab)
        val drawable = resources.getDrawable(icons[i])
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tabText.setCompoundDrawables(null, drawable, null, null)
        tabText.text = titles[i]
        return view
    }


    override fun onDestroy() {
        super.onDestroy()
        // Asks the home screen to refresh whenever this screen closes, whether or not a target was
        // created.
        EventBus.getDefault().post(CmdEvent.UPDATE_HOME)
    }

    /**
     * Delivered on the main thread, so finish and the keyboard call run on the UI thread; every
     * command other than SHUT_DOWN_ACTIVITY is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CmdEvent) {
        when (event) {
            CmdEvent.SHUT_DOWN_ACTIVITY -> {
                hideKeyboard()
                finish()
            }
            else -> {

            }
        }
    }

    /**
     * 搜索
     */
    fun search(keyword: String) {
        // An empty contract id is sent as "0": "" becomes "0", while "17" is sent as "17".
        val newContractId: String = if (contractId.isEmpty()) "0" else contractId
        ApiClient.ApiRequester.request(
            App.api.searchTarget(keyword, newContractId),
            object : ResponseObserver<ResultListInfo<CreateTargetBean>>(this, false, true) {
                override fun onNext(response: Response<ResultListInfo<CreateTargetBean>>) {
                    super.onNext(response)
                    // An answer for a keyword no longer in the field is dropped, so a late one
                    // neither replaces newer results nor shows them after the field was cleared.
                    if (keyword != et_editText.text.toString().trim()) return
                    // Results appear only for code 200 with data; null data returns to the pager,
                    // and any other code leaves the current view as it is.
                    if (response.code == 200) {
                        val successData = response.data
                        if (successData != null) {
                            viewSwitcher.displayedChild = 1
                            // A new layout manager and adapter are built for each reply, so the
                            // item click listener is attached again each time.
                            rv_search.layoutManager = LinearLayoutManager(this@CreateTargetActivity)
                            adapter = CreateTargetAdapter(successData.data as MutableList<MultiItemEntity>)
                            rv_search.adapter = adapter
                            adapter?.setOnItemClickListener { adapter, _, position ->
                                val resultBean = adapter.data[position] as CreateTargetBean
                                val bean = TargetSettingDetailBean()
                                bean.rate = resultBean.rate
                                bean.rate_time = resultBean.rate_time
                                bean.name = resultBean.name
                                bean.remind_time = resultBean.remind_time
                                bean.days = resultBean.days
                                TargetSettingActivity.LAUNCHER.start(
                                    this@CreateTargetActivity,
                                    "",
                                    bean,
                                    contractId
                                )
                            }
                            Logger.debug("TAG____ mList.size :${list.size}")
                        } else {
                            viewSwitcher.displayedChild = 0
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // The failure message is shown as a toast, and the displayed view is left
                    // unchanged.
                    ToastUtils.show(e?.message)
                }
            }, 0L)
    }

}
