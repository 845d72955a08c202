/*
 * Base for screens built from a TabLayout over a NoScrollViewPager. onCreate fills the base frame
 * with base_tab_activity or a subclass layout, then calls initViews, sets up the pager and tabs,
 * and calls initFragments, in that order. The titles and fragments lists are read by position:
 * titles decides how many pages and tabs exist, and fragments supplies the page at each position.
 * Tabs get either plain text or a custom view, and only custom views are restyled when selection
 * changes.
 */
package com.cyvadex.bida.base2

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.cyvadex.bida.R
import com.cyvadex.bida.view.NoScrollViewPager

abstract class BaseTabActivity : BaseActivity() {
    companion object {
        val tabTypeKey = "KEY_TAB_TYPE"
    }

    protected lateinit var tabLayout: TabLayout

    private var pagerAdapter: TabPagerAdapter? = null
    protected lateinit var viewPager: NoScrollViewPager

    /**
     * Zero selects base_tab_activity; a subclass layout needs the tabs, pager and extra_layout ids
     * looked up in onCreate.
     */
    protected open val contentLayout: Int
        get() = 0

    protected val titles = arrayListOf<String>()
    /**
     * Must have an entry at every index below titles.size, since getItem indexes it by the
     * positions that getCount allows.
     */
    protected val fragments = arrayListOf<Fragment>()

    open fun hasCustomTabView(): Boolean {
        return false
    }

    protected abstract fun initViews() //初始化view
    protected abstract fun initFragments()

    private inner class TabPagerAdapter(fm: FragmentManager, context: Context) :
        FragmentPagerAdapter(fm) {
        private val appContext: Context
        private val context: Context
        // A fragment without arguments gets an empty Bundle; arguments it has are kept.
        override fun getItem(position: Int): Fragment { //获取每个item
            val fragment: Fragment = fragments[position]
            fragment.arguments = fragment.arguments ?: Bundle()
            return fragment
        }

        override fun getCount(): Int { //获取count
            // Page count comes from titles, not fragments.
            return titles.size
        }

        override fun setPrimaryItem(
            container: ViewGroup,
            position: Int,
            `object`: Any
        ) {
            super.setPrimaryItem(container, position, `object`)
        }

        fun createTabView(position: Int): View { //自定义tabView
            // Inflated with no parent, so the tab view is created without parent layout params.
            val view = LayoutInflater.from(context).inflate(R.layout.view_custom_tab, null)
            val textView = view.findViewById<TextView>(R.id.tv_tab_title)
            textView.text = titles[position]
            return view
        }

        init {
            appContext = context
            this.context = context
        }
    }

    protected open fun onTabChanged(pos : Int) {

    }

    /**
     * Tabs are created by setupWithViewPager from the adapter's count, so titles must be filled
     * before this runs for tabs to appear.
     */
    private fun setupTabs(tabLayout: TabLayout) {
        //init adapter
        pagerAdapter = TabPagerAdapter(supportFragmentManager, this)

        //init ViewPager
        viewPager.setNoScroll(false)
        viewPager.adapter = pagerAdapter
        viewPager.currentItem = 0

        //setup tabs
        tabLayout.setupWithViewPager(viewPager)

        //设置自定义tab
        if (hasCustomTabView()) {
            // The range includes tabCount itself; getTabAt returns null for that index and the ?.
            // skips it.
            for (i in 0..tabLayout.tabCount) {
                val tab: TabLayout.Tab? = tabLayout.getTabAt(i)
                tab?.setCustomView(pagerAdapter?.createTabView(i))
            }
        } else {
            for (i in titles.indices) {
                val tab: TabLayout.Tab? = tabLayout.getTabAt(i)
                tab?.setText(titles[i])
            }
        }

        //设置切换效果
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val view: View? = tab.customView
                // Default tabs have no custom view, so this lookup is null and only custom tabs
                // change style.
                val textView: TextView? = view?.findViewById<TextView>(R.id.tv_tab_title)
                textView?.setSelected(false)
                textView?.setTypeface(Typeface.DEFAULT)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // The subclass hook runs before the custom view is restyled.
                onTabChanged(tab.position)
                val view: View? = tab.customView
                val textView: TextView? = view?.findViewById<TextView>(R.id.tv_tab_title)
                textView?.setSelected(true)
                textView?.setTypeface(Typeface.DEFAULT_BOLD)
            }

        })
    }

    private var extraLayout: LinearLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) { //[super. onCreate will invoke setContentView first]
        super.onCreate(savedInstanceState)
        // super.onCreate has already installed activity_base, so this inflates into its
        // base_content frame.
        setContentView(if (contentLayout == 0) R.layout.base_tab_activity else contentLayout)

        tabLayout = findViewById(R.id.tabs)
        viewPager = findViewById(R.id.pager)
        extraLayout = findViewById(R.id.extra_layout)
        if (intent.hasExtra(tabTypeKey)) {
            val type = intent.getStringExtra(tabTypeKey)
        }

        // initViews runs before setupTabs, so it is where titles can be filled before the tabs are
        // built; initFragments runs only after the pager is set up.
        initViews()
        setupTabs(tabLayout)
        initFragments()
    }

    /**
     * Separate from BaseActivity's cache, which is private there, so this override keeps its own
     * map.
     */
    private var viewCache : HashMap<Int, View>? = null

    override fun findViewCached(id: Int): View? {
        if (null == viewCache) {
            viewCache = hashMapOf()
        }

        return viewCache!![id] ?: return findViewById<View>(id).apply {
            viewCache!![id] = this
        }
    }

    fun hideTopLine() {
        // The ?. leaves layouts without tab_top_line unchanged.
        findViewById<View>(R.id.tab_top_line)?.visibility = View.GONE
    }
}
