/*
 * A verification-code input made of an EditText and a clear icon that this layout finds among its
 * inflated children. onFinishInflate links the two: the watcher shows the icon whenever the field
 * holds text and hides it when the field is empty. Clicking the icon empties the field, which
 * fires the watcher again and hides the icon.
 */
package com.cyvadex.bida.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvadex.bida.R;

/**
 * 验证码输入框
 */
public class QbbValidatorContractEt extends LinearLayout implements View.OnClickListener {
    /**
     * Both views stay null until onFinishInflate runs, so every method that touches them needs
     * this layout inflated from XML with these child ids first.
     */
    private EditText qbbValidatorEt;
    private ImageView clearIcon;

    public QbbValidatorContractEt(Context context) {
        super(context);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        //在接口中重写的方法onTextChanged用来监听文字的变化
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field itself rather than s; one character is enough to show the icon.
            if (qbbValidatorEt.getText().toString().length() >= 1) {
                //显示清空按钮
                showClearIcon();
            } else {
                hideClearIcon();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /*显示清空按钮*/
    public void showClearIcon() {
        clearIcon.setVisibility(VISIBLE);
    }

    /*隐藏清空按钮*/
    public void hideClearIcon() {
        clearIcon.setVisibility(GONE);
    }

    /*获取输入框*/
    public EditText getQbbValidatorEt() {
        return qbbValidatorEt;
    }

    /*清空输入内容*/
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.qbb_validator_contract_icon_clear) {
            qbbValidatorEt.getText().clear();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        qbbValidatorEt = findViewById(R.id.qbb_validator_contract_et);
        clearIcon = findViewById(R.id.qbb_validator_contract_icon_clear);
        clearIcon.setOnClickListener(this);
        qbbValidatorEt.addTextChangedListener(textWatcher);

        // Starts hidden, because no text change has fired yet for a field that begins empty.
        hideClearIcon();

    }

    public void setInputText(String text) {
        // setText also passes through the watcher, so the icon's visibility follows the new text.
        qbbValidatorEt.setText(text);
    }

    public QbbValidatorContractEt(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public QbbValidatorContractEt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
}
