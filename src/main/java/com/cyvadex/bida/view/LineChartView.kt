package com.cyvadex.bida.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * A line chart of one value per x label (the weekly punch counts of DataDetailActivity). The y axis
 * is marked at the given ticks and stays in place while the points, xStep apart, scroll sideways
 * under a drag. A tap or setSelectPosition picks a point, which is drawn larger with its value.
 */
class LineChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    /**
     * Values are keyed by label, so a label that appears twice in xLabels shows the same value at
     * both points.
     */
    private val values = HashMap<String, Int>()
    private val xLabels = ArrayList<String>()
    private val yTicks = ArrayList<Int>()
    /**
     * -1 means no point is selected.
     */
    private var selectedPosition = -1

    private val axisWidth = dp(36f)
    private val labelHeight = dp(28f)
    private val topSpace = dp(28f)
    private val xStep = dp(48f)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var lastX = 0f
    private var dragging = false

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = LINE_COLOR
        style = Paint.Style.STROKE
        strokeWidth = dp(2f)
    }
    private val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = LINE_COLOR }
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#EEEEEE")
        strokeWidth = dp(1f)
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = LABEL_COLOR
        textSize = dp(11f)
        textAlign = Paint.Align.CENTER
    }
    private val axisBackground = Paint().apply { color = Color.WHITE }

    /**
     * values maps each x label to its value; a label missing from the map counts as 0. The chart
     * starts scrolled to the first point with nothing selected.
     */
    fun setData(values: HashMap<String, Int>, xLabels: ArrayList<String>, yTicks: ArrayList<Int>) {
        this.values.clear()
        this.values.putAll(values)
        this.xLabels.clear()
        this.xLabels.addAll(xLabels)
        this.yTicks.clear()
        this.yTicks.addAll(yTicks)
        selectedPosition = -1
        scrollTo(0, 0)
        invalidate()
    }

    /**
     * Selects the point at this 0-based index and scrolls it into the middle where possible.
     */
    fun setSelectPosition(position: Int) {
        if (position !in xLabels.indices) return
        selectedPosition = position
        if (width > 0) {
            // At density 1 with width 336, index 5 has pointX 36 + 48 * 5.5 = 300, so the scroll
            // is 300 - 36 - 150 = 114. That puts the point at screen x 186, the middle of the area
            // right of the axis.
            scrollTo(clampScroll((pointX(position) - axisWidth - (width - axisWidth) / 2).toInt()), 0)
        } else {
            // Before layout the width is 0, so the scroll is retried once the view has been laid
            // out.
            post { setSelectPosition(position) }
        }
        invalidate()
    }

    /**
     * At density 1, 10 labels in a width of 336 allow 36 + 480 - 336 = 180 px of scroll. When all
     * points fit, the result is 0 and dragging does nothing.
     */
    private fun maxScroll(): Int = maxOf(0, (axisWidth + xStep * xLabels.size - width).toInt())

    private fun clampScroll(x: Int): Int = x.coerceIn(0, maxScroll())

    /**
     * Each point sits in the middle of its xStep-wide slot; index 0 is at axisWidth + xStep / 2.
     */
    private fun pointX(index: Int): Float = axisWidth + xStep * (index + 0.5f)

    private fun pointY(value: Int): Float {
        // The highest tick maps to topSpace and 0 maps to the label strip. coerceAtLeast(1) avoids
        // dividing by 0 when there are no ticks or all are 0 or below. Example: height 256 at
        // density 1 with top tick 10 puts the value 5 at 28 + 200 * 0.5 = 128.
        val top = (yTicks.maxOrNull() ?: 0).coerceAtLeast(1)
        val chartHeight = height - labelHeight - topSpace
        return topSpace + chartHeight * (1f - value.toFloat() / top)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The canvas is already shifted by scrollX, so the parts that must stay in place are drawn
        // at scrollX.
        val left = scrollX.toFloat()
        val right = left + width
        for (tick in yTicks) {
            val y = pointY(tick)
            canvas.drawLine(left + axisWidth, y, right, y, gridPaint)
        }
        if (xLabels.isNotEmpty()) {
            val path = Path()
            for (i in xLabels.indices) {
                val x = pointX(i)
                val y = pointY(values[xLabels[i]] ?: 0)
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            canvas.drawPath(path, linePaint)
            // The label baseline goes near the middle of the bottom strip; a third of the text
            // size roughly lowers the text to centre it there.
            val baseline = height - labelHeight / 2 + textPaint.textSize / 3
            for (i in xLabels.indices) {
                val x = pointX(i)
                val value = values[xLabels[i]] ?: 0
                val y = pointY(value)
                if (i == selectedPosition) {
                    canvas.drawCircle(x, y, dp(5f), pointPaint)
                    // textPaint is shared by all labels. Its color is set for each point and reset
                    // after the loop, so the y-axis labels are drawn in LABEL_COLOR.
                    textPaint.color = LINE_COLOR
                    canvas.drawText(value.toString(), x, y - dp(10f), textPaint)
                } else {
                    canvas.drawCircle(x, y, dp(3f), pointPaint)
                    textPaint.color = LABEL_COLOR
                }
                canvas.drawText(xLabels[i], x, baseline, textPaint)
            }
            textPaint.color = LABEL_COLOR
        }
        // The y axis covers whatever scrolled under it.
        canvas.drawRect(left, 0f, left + axisWidth, height.toFloat(), axisBackground)
        // Tick labels are drawn after the background rectangle so they sit on top of it.
        for (tick in yTicks) {
            canvas.drawText(tick.toString(), left + axisWidth / 2, pointY(tick) + textPaint.textSize / 3, textPaint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                lastX = event.x
                dragging = false
                // This keeps a scrolling parent from taking over the drag; it is released again on
                // UP and CANCEL.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Movement within the touch slop still counts as a tap.
                if (!dragging && abs(event.x - downX) > touchSlop) dragging = true
                if (dragging) {
                    // Moving the finger left increases the scroll by lastX - event.x, so the
                    // content follows the finger.
                    scrollTo(clampScroll((scrollX + lastX - event.x).toInt()), 0)
                    lastX = event.x
                }
            }
            MotionEvent.ACTION_UP -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                if (!dragging) {
                    // This converts the tap into a slot of the content. Example: x 100, scroll 114
                    // and axis 36 give (178 / 48).toInt() = 3.
                    val index = ((event.x + scrollX - axisWidth) / xStep).toInt()
                    // toInt truncates toward zero, so a tap on the axis (x 20, no scroll) would
                    // give index 0. The event.x check is what rules that out.
                    if (event.x > axisWidth && index in xLabels.indices) {
                        selectedPosition = index
                        invalidate()
                    }
                    // Only a tap counts as a click, never a drag.
                    performClick()
                }
            }
            MotionEvent.ACTION_CANCEL -> parent?.requestDisallowInterceptTouchEvent(false)
        }
        // Returning true on DOWN is what delivers the MOVE and UP events that follow.
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    companion object {
        private val LINE_COLOR = Color.parseColor("#FF015592")
        private val LABEL_COLOR = Color.parseColor("#999999")
    }
}
