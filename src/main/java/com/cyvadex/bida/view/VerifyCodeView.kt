package com.cyvadex.bida.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * SMS code input: a row of CODE_LENGTH boxes, one digit each, over an invisible EditText that takes
 * the typing. The listener hears when the last box is filled and when a digit is removed again.
 */
class VerifyCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val boxes = ArrayList<TextView>()
    /**
     * The EditText is added after the row, so it lies on top and takes the touches, focus and
     * keyboard, while its own text stays invisible.
     */
    private val editText = EditText(context)
    private var inputCompleteListener: InputCompleteListener? = null

    /**
     * The digits typed so far.
     */
    val editContent: String
        get() = editText.text.toString()

    init {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        val gap = dp(8)
        for (i in 0 until CODE_LENGTH) {
            val box = TextView(context)
            box.gravity = Gravity.CENTER
            box.setTextColor(Color.parseColor("#333333"))
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            box.background = GradientDrawable().apply {
                setStroke(dp(1), Color.parseColor("#DDDDDD"))
                cornerRadius = dp(4).toFloat()
            }
            // Width 0 with weight 1 makes the boxes share whatever width is left after the gaps
            // equally.
            val params = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            if (i > 0) params.leftMargin = gap
            row.addView(box, params)
            boxes.add(box)
        }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        editText.setBackgroundColor(Color.TRANSPARENT)
        editText.setTextColor(Color.TRANSPARENT)
        editText.isCursorVisible = false
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        // The length is capped at CODE_LENGTH, so the text never has more characters than there
        // are boxes.
        editText.filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                for (i in boxes.indices) {
                    // Boxes past the end of the text are cleared, so deleting empties the last
                    // filled box.
                    boxes[i].text = if (i < s.length) s[i].toString() else ""
                }
                // onInputComplete fires on any change that leaves exactly CODE_LENGTH digits.
                // Below that, onInputIncomplete fires on every change, when typing as well as when
                // deleting.
                if (s.length == CODE_LENGTH) {
                    inputCompleteListener?.onInputComplete()
                } else {
                    inputCompleteListener?.onInputIncomplete()
                }
            }
        })
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setInputCompleteListener(listener: InputCompleteListener) {
        inputCompleteListener = listener
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    interface InputCompleteListener {
        fun onInputComplete()

        fun onInputIncomplete()
    }

    companion object {
        const val CODE_LENGTH = 6
    }
}
