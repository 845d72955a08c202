/*
 * Builds the four tabs of a ViewPager navigator, each an inflated layout holding a Lottie-animated
 * icon and a title. Titles and animation files are parallel arrays read by the same index. Each
 * tab's view gets a TabTitleListener that reacts to selection changes, and a click on a tab moves
 * the pager to that tab's index.
 */
package com.cyvadex.bida.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.cyvadex.bida.R
import com.cyvadex.bida.util.Logger
import com.cyvadex.bida.view.AnimationRadioView
import com.cyvadex.bida.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.cyvadex.bida.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.cyvadex.bida.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.cyvadex.bida.view.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class MainTabAdapter(val viewPager: ViewPager) : CommonNavigatorAdapter() {
    private val titles = arrayOf("打卡", "契约组", "消息", "我的")
    private val lottieFiles =
        arrayOf("lottie_card.json", "lottie_contract.json", "lottie_message.json", "lottie_my.json")

    /**
     * Returning null leaves the navigator with no indicator.
     */
    override fun getIndicator(context: Context): IPagerIndicator? {
        return null
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getTitleView(
        context: Context,
        index: Int
    ): IPagerTitleView? {
        val titleMainView = CommonPagerTitleView(context)
        // Inflated with no parent, then handed to the title view as its content.
        val itemView: View =
            LayoutInflater.from(context).inflate(R.layout.item_tab, null)
        val imageView: AnimationRadioView =
            itemView.findViewById(R.id.item_tab_image)
        val textView: TextView = itemView.findViewById(R.id.tv_title)
        Logger.debug("tag : 11")
        // The animation file and the title at the same index belong together, so index 2 pairs
        // lottie_message.json with the third title.
        imageView.setAnimation(lottieFiles[index])
        textView.text = titles[index]
        titleMainView.setContentView(itemView)
        titleMainView.setOnPagerTitleChangeListener(TabTitleListener(imageView, context))
        titleMainView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewPager.currentItem = index
            }

        })
        return titleMainView
    }

}
