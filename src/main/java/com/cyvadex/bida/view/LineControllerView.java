/*
 * A ConstraintLayout row that inflates a fixed layout and sets it up from XML attributes: a title,
 * left, center and right text slots, optional top and bottom divider lines, a navigation icon, a
 * switch, an input field and a bottom description. The constructor copies the styleable attributes
 * into fields, then initViews looks up the child views and applies those fields once. Several
 * public setters later update both a field and its view, and margins given as dp are converted
 * with dpToPx. The input field gets a MaxLengthWatcher that trims inserted text past the limit.
 */
package com.cyvadex.bida.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyvadex.bida.R;

public class LineControllerView extends ConstraintLayout {
    private String subject;

    private TextView dotTv;
    private TextView bottomDescTv;
    private TextView titleTv;
    private EditText etContent;
    private TextView leftContentTv;
    private TextView centerContentTv;
    private TextView rightContentTv;
    private ImageView canNavIcon;
    private Switch checkSwitch;

    private String leftContent;
    private String centerContent;
    private String rightContent;
    private boolean showBottomLine;
    private boolean showTopLine;
    private boolean canNav;
    private boolean showCheck;
    private boolean showEtContent;
    private boolean showBottomDesc;
    /**
     * Also serves as the default when inputMaxLength is absent, because the constructor passes the
     * current value back as the fallback.
     */
    private int maxLength = 30;
    private int contentColor;
    private int contentStyle;
    /**
     * The three margins are read as plain integers in dp and only become pixels in initViews.
     */
    private int topLineLeftMargin = 0;
    private int bottomLineLeftMargin = 0;
    private int bottomLineRightMargin = 0;
    private String hint;

    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_line_controller, this);
        // Read with no default style attribute or resource; the TypedArray must be recycled, which
        // the finally block does even if initViews throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineControllerView, 0, 0);
        try {

            subject = a.getString(R.styleable.LineControllerView_subject);
            // Read with getInt, falling back to the text1 color resource.
            contentColor = a.getInt(R.styleable.LineControllerView_subjectColor, getResources().getColor(R.color.text1));
            // A Typeface style constant that initViews passes to Typeface.defaultFromStyle.
            contentStyle = a.getInt(R.styleable.LineControllerView_styleText, Typeface.NORMAL);

            hint = a.getString(R.styleable.LineControllerView_hint);
            leftContent = a.getString(R.styleable.LineControllerView_leftContent);
            centerContent = a.getString(R.styleable.LineControllerView_centerContent);
            rightContent = a.getString(R.styleable.LineControllerView_rightContent);

            showBottomLine = a.getBoolean(R.styleable.LineControllerView_showBottomLine, false);
            showTopLine = a.getBoolean(R.styleable.LineControllerView_showTopLine, false);
            canNav = a.getBoolean(R.styleable.LineControllerView_canNav, false);
            showCheck = a.getBoolean(R.styleable.LineControllerView_showSwitch, false);
            showEtContent = a.getBoolean(R.styleable.LineControllerView_showEtContent, false);
            showBottomDesc = a.getBoolean(R.styleable.LineControllerView_showBottomDesc, false);
            maxLength = a.getInt(R.styleable.LineControllerView_inputMaxLength, maxLength);
            topLineLeftMargin = a.getInt(R.styleable.LineControllerView_topLineLeftMargin, 0);
            bottomLineLeftMargin = a.getInt(R.styleable.LineControllerView_bottomLineLeftMargin, 0);
            bottomLineRightMargin = a.getInt(R.styleable.LineControllerView_bottomLineRightMargin, 0);

            // Must run after inflate and after every field above is set, since it calls
            // findViewById on the inflated children and reads these fields.
            initViews();
        } finally {
            a.recycle();
        }
    }


    private void initViews() {
        dotTv = findViewById(R.id.tv_dot);
        bottomDescTv = findViewById(R.id.tv_bottom_desc);
        bottomDescTv.setVisibility(showBottomDesc ? VISIBLE : GONE);
        titleTv = findViewById(R.id.tv_subject);
        titleTv.setText(subject);
        titleTv.setTextColor(contentColor);
        titleTv.setTypeface(Typeface.defaultFromStyle(contentStyle));
        leftContentTv = findViewById(R.id.tv_left_content);
        leftContentTv.setText(leftContent);
        centerContentTv = findViewById(R.id.tv_center_content);
        centerContentTv.setText(centerContent);
        rightContentTv = findViewById(R.id.tv_right_content);
        rightContentTv.setText(rightContent);

        View topLine = findViewById(R.id.top_line);
        topLine.setVisibility(showTopLine ? VISIBLE : GONE);

        ConstraintLayout.LayoutParams topLineLp = (ConstraintLayout.LayoutParams) topLine.getLayoutParams();
        // Only a positive value is converted; zero or a negative value leaves the top line with no
        // left margin.
        if (topLineLeftMargin > 0) {
            topLineLp.leftMargin = dpToPx(topLineLeftMargin);
            topLine.setLayoutParams(topLineLp);
        } else {
            topLineLp.leftMargin = 0;
            topLine.setLayoutParams(topLineLp);
        }


        View bottomLine = findViewById(R.id.bottom_line);
        bottomLine.setVisibility(showBottomLine ? VISIBLE : GONE);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bottomLine.getLayoutParams();
        // Converted with no check, so 0 gives a 0 px margin.
        layoutParams.leftMargin = dpToPx(bottomLineLeftMargin);
        bottomLine.setLayoutParams(layoutParams);

        layoutParams.rightMargin = dpToPx(bottomLineRightMargin);
        bottomLine.setLayoutParams(layoutParams);


        canNavIcon = findViewById(R.id.iv_can_nav);
        canNavIcon.setVisibility(canNav ? VISIBLE : GONE);

        ConstraintLayout.LayoutParams rightContentTvLayoutParams = (ConstraintLayout.LayoutParams) rightContentTv.getLayoutParams();
        // Picks the right text's margin from the icon's visibility: 13dp when no icon, 4dp as a
        // gap beside the icon. This is worked out only here, not again in setCanNav.
        if (canNavIcon.getVisibility() == GONE) {
            rightContentTvLayoutParams.rightMargin = dpToPx(13);
            rightContentTv.setLayoutParams(rightContentTvLayoutParams);
        } else {
            rightContentTvLayoutParams.rightMargin = dpToPx(4);
            rightContentTv.setLayoutParams(rightContentTvLayoutParams);
        }


        checkSwitch = findViewById(R.id.switch_check);
        checkSwitch.setVisibility(showCheck ? VISIBLE : GONE);

        etContent = findViewById(R.id.et_content);
        etContent.setHint(hint);
        // The watcher keeps the maxLength that was read at construction.
        etContent.addTextChangedListener(new MaxLengthWatcher(maxLength));
        etContent.setVisibility(showEtContent ? VISIBLE : GONE);


    }

    public EditText getEtContent() {
        return etContent;
    }

    public TextView getRightContentTv() {
        return rightContentTv;
    }

    public String getSubject() {
        return subject;
    }

    public TextView getTvDot() {
        return dotTv;
    }

    /**
     * Shows the description whatever the showBottomDesc attribute said.
     */
    public void setBottomDesc(String desc) {
        bottomDescTv.setVisibility(VISIBLE);
        bottomDescTv.setText(desc);
    }

    public void setCanNav(boolean canNav) {
        this.canNav = canNav;
        canNavIcon.setVisibility(canNav ? VISIBLE : GONE);
    }

    public void setCenterContent(String centerContent) {
        this.centerContent = centerContent;
        centerContentTv.setText(centerContent);
    }

    public void setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        checkSwitch.setOnCheckedChangeListener(listener);
    }

    /**
     * Any listener given to setCheckListener is called if the state actually changes.
     */
    public void setChecked(boolean isChecked) {
        checkSwitch.setChecked(isChecked);
    }

    public void setEtContent(String content) {
        // The text passes through MaxLengthWatcher, so 35 characters with a limit of 30 are cut to
        // the first 30.
        etContent.setText(content);
    }

    // Removes the tail of the last inserted text that goes past maxLength.
    class MaxLengthWatcher implements TextWatcher {

        /**
         * lastStart and lastCount record where the latest change began and how many characters it
         * inserted, so afterTextChanged knows which characters to delete.
         */
        int maxLength;
        int lastStart = 0;
        int lastCount = 0;

        public MaxLengthWatcher(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // start is where the change began and count is how many characters replaced the old
            // ones.
            lastStart = start;
            lastCount = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > maxLength) {
                int overflow = s.length() - maxLength;
                // Deletes the last overflow characters of the latest insertion. Example: limit 30,
                // 28 characters, paste 5 at index 10 gives length 33 and overflow 3, so it deletes
                // 12 to 15 and keeps two pasted characters. The delete re-enters the watcher with
                // length 30, so nothing more is removed.
                s.delete(lastStart + (lastCount - overflow), lastStart + ((lastCount - overflow) + overflow));
            }
        }
    }

    public void setLeftContent(String leftContent) {
        this.leftContent = leftContent;
        leftContentTv.setText(leftContent);
    }

    public void setRightContent(String rightContent) {
        this.rightContent = rightContent;
        rightContentTv.setText(rightContent);
    }

    /**
     * Multiplies by screen density, adds 0.5 and truncates, which rounds non-negative values to
     * the nearest pixel. For example, 13dp at density 2.75 gives 35.75 + 0.5 = 36.25, so 36.
     */
    public int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }


}
