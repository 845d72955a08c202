/*
 * A marquee that builds each item from ly_carousel_item and shows the item's title and content in
 * two text views.
 */
package com.cyvadex.bida.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.cyvadex.bida.R
import com.cyvadex.bida.view.marquee.MarqueeItem
import com.cyvadex.bida.view.marquee.MarqueeView

class MyCustomMarquee: MarqueeView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    /**
     * createItemView inflates a new row, and bindItemView refills a reused row, so both must set
     * the same two fields.
     */
    override fun createItemView(item: MarqueeItem?): View {
        val content = LayoutInflater.from(context).inflate(R.layout.ly_carousel_item, null)
        val titleView = content.findViewById<TextView>(R.id.tv_marquee_title)
        val mptView = content.findViewById<TextView>(R.id.tv_marquee_mpt)
        // A null item throws here, and the same happens in bindItemView.
        titleView.text = item!!.title
        mptView.text = item.content
        return content
    }
    override fun bindItemView(convertView: View, item: MarqueeItem?) {
        val titleView = convertView.findViewById<TextView>(R.id.tv_marquee_title)
        val mptView = convertView.findViewById<TextView>(R.id.tv_marquee_mpt)
        titleView.text = item!!.title
        mptView.text = item.content
    }


}
