package com.cyvadex.bida.view

import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.util.Patterns
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.cyvadex.bida.view.model.LinkType
import java.util.regex.Pattern

/**
 * Text that folds to COLLAPSED_LINES lines with a "展开" toggle ("收起" folds it again). Web
 * addresses in it are links, and with setNeedSelf(true) so is the form [text](target), shown as
 * text only; taps on links go to the OnLinkClickListener.
 */
class ExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var content = ""
    private var needSelf = false
    /**
     * setContent resets this, so new content starts folded; setNeedSelf keeps the current fold.
     */
    private var expanded = false
    private var linkClickListener: OnLinkClickListener? = null

    init {
        // Taps reach ClickableSpans only through LinkMovementMethod. The transparent highlight
        // hides the tapped span's background.
        movementMethod = LinkMovementMethod.getInstance()
        highlightColor = Color.TRANSPARENT
    }

    fun setContent(content: String) {
        this.content = content
        expanded = false
        render()
    }

    fun setNeedSelf(needSelf: Boolean) {
        this.needSelf = needSelf
        render()
    }

    fun setLinkClickListener(listener: OnLinkClickListener) {
        linkClickListener = listener
    }

    private fun render() {
        val full = buildLinks()
        // The full text is shown first and stays when folding returns early, for example when it
        // fits or there is no width yet.
        text = full
        // Folding needs the width, which a view not yet laid out does not have.
        if (width == 0) post { fold(full) } else fold(full)
    }

    private fun fold(full: SpannableStringBuilder) {
        val available = width - paddingLeft - paddingRight
        // This also returns when the padding takes up the whole width; the text then stays
        // unfolded.
        if (available <= 0) return
        @Suppress("DEPRECATION")
        val layout = StaticLayout(full, paint, available, Layout.Alignment.ALIGN_NORMAL,
            lineSpacingMultiplier, lineSpacingExtra, includeFontPadding)
        // Text of COLLAPSED_LINES lines or fewer gets no toggle at all, in either state.
        if (layout.lineCount <= COLLAPSED_LINES) return
        text = if (expanded) {
            SpannableStringBuilder(full).append(toggle(COLLAPSE_TEXT))
        } else {
            // The tail of the last shown line gives way to the ellipsis and the toggle.
            val end = layout.getLineEnd(COLLAPSED_LINES - 1)
            // The cut counts characters, not pixels. If the fourth line ends at character 120, cut
            // is 120 - 1 - 2 - 1 = 116. maxOf keeps a very short text from going below 0.
            val cut = maxOf(0, end - ELLIPSIS.length - EXPAND_TEXT.length - 1)
            // Copying a range of full keeps the spans inside it, so links before the cut stay
            // clickable.
            SpannableStringBuilder(full, 0, cut).append(ELLIPSIS).append(toggle(EXPAND_TEXT))
        }
    }

    private fun toggle(label: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder(label)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Only the flag changes here. render rebuilds everything from content, so the
                // folded or unfolded state survives a re-render.
                expanded = !expanded
                render()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = TOGGLE_COLOR
                ds.isUnderlineText = false
            }
        }, 0, label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    private fun buildLinks(): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        if (needSelf) {
            val matcher = SELF_PATTERN.matcher(content)
            var last = 0
            while (matcher.find()) {
                // Text between matches is copied unchanged; of each [label](target) only the label
                // is shown.
                builder.append(content, last, matcher.start())
                // Group 1 is not optional in SELF_PATTERN, so it is never null for a match.
                val label = matcher.group(1)!!
                val start = builder.length
                builder.append(label)
                builder.setSpan(LinkSpan(LinkType.SELF, label, matcher.group(2)), start, builder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                last = matcher.end()
            }
            builder.append(content, last, content.length)
        } else {
            builder.append(content)
        }
        // This scans the shown text, where self-link targets have already been removed.
        val matcher = Patterns.WEB_URL.matcher(builder)
        while (matcher.find()) {
            // A web address that overlaps a self label is skipped, so a label such as
            // [site.com](x) keeps its SELF target.
            if (builder.getSpans(matcher.start(), matcher.end(), LinkSpan::class.java).isNotEmpty()) continue
            val url = matcher.group()
            builder.setSpan(LinkSpan(LinkType.LINK_TYPE, url, null), matcher.start(), matcher.end(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    /**
     * content is the address or the label text; selfContent is the self-link target, or null for a
     * web address.
     */
    private inner class LinkSpan(val type: LinkType, val content: String, val selfContent: String?) : ClickableSpan() {
        override fun onClick(widget: View) {
            linkClickListener?.onLinkClick(type, content, selfContent)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = LINK_COLOR
            ds.isUnderlineText = false
        }
    }

    interface OnLinkClickListener {
        /**
         * type is the kind of link; content is the address, or for a self-defined link its text,
         * whose target comes as selfContent (null for a web address).
         */
        fun onLinkClick(type: LinkType?, content: String?, selfContent: String?)
    }

    companion object {
        private const val COLLAPSED_LINES = 4
        private const val ELLIPSIS = "…"
        private const val EXPAND_TEXT = "展开"
        private const val COLLAPSE_TEXT = "收起"
        private val LINK_COLOR = Color.parseColor("#FF015592")
        private val TOGGLE_COLOR = Color.parseColor("#FF999999")
        /**
         * The label may not contain brackets and the target may not contain parentheses. For
         * example, "[doc](page1)" gives the label "doc" and the target "page1".
         */
        private val SELF_PATTERN: Pattern = Pattern.compile("\\[([^\\[\\]]+)]\\(([^()]+)\\)")
    }
}
