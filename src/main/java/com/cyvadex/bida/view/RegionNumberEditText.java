/*
 * An EditText for whole numbers that checks each parsed value against the bounds given to setRange
 * and reports in-range values to a listener. setRange switches the keyboard to numeric input and
 * stores the bounds, and setTextWatcher attaches the watcher that checks them. Both bounds read as
 * 0 until setRange runs.
 */
package com.cyvadex.bida.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.hjq.toast.ToastUtils;

/**
 * 限制数字输入及大小范围（上下限为-1时不限制大小）
 */
public class RegionNumberEditText extends AppCompatEditText {

    private int maxValue;
    private int minValue;

    public RegionNumberEditText(Context context) {
        super(context);
    }

    public RegionNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegionNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Arguments come max first; pass -1 for either side to leave that side open.
     */
    public void setRange(int maxVal, int minVal ){
        setInputType(InputType.TYPE_CLASS_NUMBER);
        this.maxValue = maxVal;
        this.minValue = minVal;

    }

    public void setTextWatcher(final OnValueChangedListener onValueChangedListener){
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int changeValue = -1;
                // A bound of -1 is not checked, so the value then reaches the listener unlimited on
                // that side.
                if (start >= 0) {

                    try {
                        changeValue = Integer.parseInt(s.toString());

                        if (maxValue != -1 && changeValue > maxValue) {
                            // Rewriting the text re-enters this watcher: with max 100 and input
                            // 150 the field becomes "100", which parses, passes both checks and
                            // reaches the listener as 100.
                            setText(String.valueOf(maxValue));
                            ToastUtils.show("输入金额不能大于100");
                        }  else if (minValue != -1 && changeValue < minValue) {
                            ToastUtils.show("输入金额不能小于1");
                            // Emptying the field re-enters the watcher too; parsing "" throws and
                            // the catch below drops it, so the listener hears nothing.
                            setText("");
                        } else {
                            /*回调出去，通知当前输入框的内容*/
                            onValueChangedListener.onValueChanged(changeValue);
                        }
                    } catch (NumberFormatException e) {
                        // Empty or non-numeric text, or a value too large for an int, is ignored
                        // without a callback.
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //数值改变时的回调接口
    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }
}
