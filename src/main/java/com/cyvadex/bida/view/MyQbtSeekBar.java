/*
 * Draws a horizontal bar by hand: a background track, a secondary fill on a 0–100 scale, a primary
 * fill on a 0–max scale, and a percentage label taken from an inflated layout. init reads colors,
 * sizes and starting values from resources and XML attributes. It then routes progress through
 * updateProgress, which clamps the value, sets the label text, notifies the listener and
 * invalidates. onDraw recomputes the track geometry into fields that seekToTouch later reads, so
 * touch mapping depends on an earlier draw. Touch handling reports start and stop to the listener
 * and turns the x position into progress.
 */
package com.cyvadex.bida.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvadex.bida.R;

/**
 * 自制进度条，带跟随进度的百分比提示文字
 */
public class MyQbtSeekBar extends View {

    /**
     * Passing -1 to updateProgress or updateSecondProgress leaves the stored value unchanged.
     */
    private static int unsetValue = -1;

    private Paint trackPaint;
    private Paint progressPaint;
    private Paint secondaryPaint;
    private LinearLayout container;
    private TextView progressText;

    private int max = 100;
    private int progress = 0;
    private int secondProgress = 0;
    private boolean enabled = true;

    private RectF trackRect = new RectF();
    private RectF progressRect = new RectF();
    private RectF secondaryRect = new RectF();
    private int trackHeight = 0;

    /**
     * onDraw writes these geometry fields and seekToTouch reads trackWidth, which stays 0 until
     * the first draw.
     */
    int trackLeft;
    int trackTop;
    int trackRight;
    int trackWidth;
    int trackEnd;
    /**
     * Label box size in pixels, set in init from 30 dp by 20 dp.
     */
    int thumbWidth = 0;
    int thumbHeight = 0;

    private OnSeekChangeListener listener;

    public MyQbtSeekBar(Context context) {
        super(context);

        init(context, null, 0);
    }

    public MyQbtSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    public MyQbtSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        Resources resources = getResources();

        int trackColor = resources.getColor(R.color.colorSecondText);
        int progressColor = resources.getColor(R.color.colorText);
        int secondaryColor = resources.getColor(R.color.colorSecondText_67);

        float density = context.getResources().getDisplayMetrics().density;

        thumbWidth = dpToPx(context, 30);
        thumbHeight = dpToPx(context, 20);

        // The label layout is not added as a child of this view. onDraw measures, positions and
        // draws it by hand.
        container = (LinearLayout) inflate(context, R.layout.see_bar_strip, null);
        progressText = container.findViewById(R.id.seek_bar_progress);

        // The default of 5 is treated as dp and converted only in the attribute branch. With no
        // attributes it stays 5 raw pixels.
        this.trackHeight = 5;

        // load the styles from the attributes
        if (attrs != null) {
            final TypedArray a =
                    context.obtainStyledAttributes(attrs, R.styleable.MySeekBar, defStyle, 0);

            // The attribute is an integer in dp. A value of 4 on a density-2 screen gives 8 px.
            this.trackHeight = dpToPx(context, a.getInteger(R.styleable.MySeekBar_mSbTrackHeight, this.trackHeight));
            trackColor = a.getColor(R.styleable.MySeekBar_mSbTrackColor, trackColor);

            progressColor = a.getColor(R.styleable.MySeekBar_mSbProgressColor, progressColor);
            secondaryColor = a.getColor(R.styleable.MySeekBar_mSbSecondaryProgressColor, secondaryColor);

            this.max = a.getInteger(R.styleable.MySeekBar_mSbMax, this.max);
            this.progress = a.getInteger(R.styleable.MySeekBar_mSbProgress, this.progress);
            this.secondProgress = a.getInteger(R.styleable.MySeekBar_mSbSecondaryProgress, this.secondProgress);

            this.enabled = a.getBoolean(R.styleable.MySeekBar_mSbEnabled, this.enabled);

            a.recycle();
        }

        // Progress is clamped to [0, max] and secondary progress to [0, 100], because the
        // secondary fill is drawn as a percentage of track width.
        this.progress = this.progress > this.max ? this.max : this.progress;
        this.progress = this.progress < 0 ? 0 : this.progress;

        this.secondProgress = this.secondProgress > 100 ? 100 : this.secondProgress;
        this.secondProgress = this.secondProgress < 0 ? 0 : this.secondProgress;
        // The label starts at the layout's progress.
        updateProgress(this.progress, false);

        trackPaint = new Paint();
        trackPaint.setColor(trackColor);
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setStrokeWidth(20);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeWidth(20);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        secondaryPaint = new Paint();
        secondaryPaint.setColor(secondaryColor);
        secondaryPaint.setAntiAlias(true);
        secondaryPaint.setStyle(Paint.Style.FILL);
        secondaryPaint.setStrokeWidth(20);
        secondaryPaint.setStrokeCap(Paint.Cap.ROUND);

    }

    private void notifyTouchStart() {
        if (listener != null) {
            listener.onStartTrackingTouch(this);
        }
    }

    private void notifyTouchStop() {
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }

    private void updateSecondProgress(int progress, boolean fromUser) {

        // The fromUser flag plays no part here, and no listener callback fires for secondary
        // changes.
        if (progress == unsetValue) {
            return;
        }


        this.secondProgress = progress;

        // set view invalidated for re-drawing
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    public int getMax() {

        return max;
    }

    public int getProgress() {

        return progress;
    }

    public int getSecondProgress() {

        return secondProgress;
    }

    @Override
    public boolean isEnabled() {

        return enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Size comes from the canvas clip bounds rather than from the view's measured width and
        // height.
        int mWidth = canvas.getClipBounds().width();
        int mHeight = canvas.getClipBounds().height();
        // draw background track
        this.trackLeft = getPaddingLeft();
        this.trackTop = getPaddingTop();
        this.trackRight = mWidth - getPaddingRight();
        getPaddingBottom();

        // Centres the track vertically: height 40 with trackHeight 10 gives top 15 and bottom 25.
        // A corner radius equal to the track height rounds the ends.
        trackRect.set(trackLeft, mHeight / 2 - trackHeight / 2, trackRight, mHeight / 2 + trackHeight / 2);
        canvas.drawRoundRect(trackRect, this.trackHeight, this.trackHeight, trackPaint);

        this.trackWidth = this.trackRight - this.trackLeft;
        this.trackEnd = this.trackRight;

        // draw second track
        float secondaryX = trackLeft + 1.0f * this.secondProgress * trackWidth / 100;
        secondaryRect.set(trackLeft, mHeight / 2 - trackHeight / 2, secondaryX, mHeight / 2 + trackHeight / 2);
        canvas.drawRoundRect(secondaryRect, this.trackHeight, this.trackHeight, secondaryPaint);

        // draw progress track
        int progressX = (int) (1.0f * this.progress * trackWidth / max);
        int halfThumbWidth = thumbWidth / 2;
        progressRect.set(trackLeft, mHeight / 2 - trackHeight / 2, trackLeft + progressX + 5, mHeight / 2 + trackHeight / 2);
        canvas.drawRoundRect(progressRect, this.trackHeight, this.trackHeight, progressPaint);


        // draw progress text
        int thumbCentre = thumbWidth / 2;
        // Passing 0 for both specs measures the label as UNSPECIFIED in width and height.
        progressText.measure(0, 0);

        // The label is centred on progressX only when progressX is past half the label width and
        // more than half a width remains to the right. Near the left edge it is pinned at x 0.
        // Near the right edge layout is skipped, so it keeps its previous position. For example,
        // thumbWidth 60 and progressX 100 give left 70 and right 130.
        if (progressX > thumbCentre) {
            if (mWidth - progressX > (thumbWidth / 2)) progressText.layout(progressX - thumbCentre, 0, progressX + thumbWidth / 2, 0 + thumbHeight);

        } else {
            progressText.layout(0, 0, 0 + thumbWidth, 0 + thumbHeight);
        }
        container.draw(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!enabled) {
            return false;
        }

        // Stops scrolling parents from intercepting the gesture until UP or CANCEL releases the
        // request.
        getParent().requestDisallowInterceptTouchEvent(true);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                notifyTouchStart();
                seekToTouch(event);
                break;

            case MotionEvent.ACTION_MOVE:
                seekToTouch(event);
                break;

            case MotionEvent.ACTION_UP:
                notifyTouchStop();
                setPressed(false);
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

            case MotionEvent.ACTION_CANCEL:
                notifyTouchStop();
                setPressed(false);
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        // Returning true for every action while enabled keeps the rest of the gesture coming after
        // DOWN.
        return true;
    }

    private boolean isTouchOnTrack(MotionEvent event) {
        // Every touch counts as on the track.
        return true;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public void setMax(int max) {
        // Re-clamping through updateProgress also refreshes the label and calls the listener with
        // fromUser false.
        this.max = max;
        // Progress is clamped to the new max, and the label and bar follow.
        updateProgress(this.progress, false);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    public void setSecondProgress(int progress) {
        updateSecondProgress(progress, false);
    }

    private void seekToTouch(MotionEvent event) {
        if (isTouchOnTrack(event)) {
            setPressed(true);
            // Maps x using trackWidth from the last draw: x 100, max 100 and trackWidth 200 give
            // 50. updateProgress then clamps results outside [0, max].
            progress = (int) (1.0f * event.getX() * max / trackWidth);
            dispatchProgress(progress, true);
        }
    }

    private void dispatchProgress(final int progress, final boolean isChanged) {
        // isChanged is passed on as fromUser.
        updateProgress(progress, isChanged);
    }

    private void updateProgress(int progress, boolean fromUser) {

        if (progress == unsetValue) {
            return;
        }

        this.progress = progress > max ? max : progress;
        this.progress = this.progress < 0 ? 0 : this.progress;

        // The percentage truncates toward zero: progress 1 of max 3 gives 33%.
        int values = (int) (1.0f * this.progress / this.max * 100);

        if (progressText != null) {
            progressText.setText(values + "%");
        }
        if (listener != null) {
            // Fires on every call after construction, even when the value does not change.
            listener.onProgressChanged(this, this.progress, fromUser);
        }
        // set view invalidated for re-drawing
        invalidate();
    }

    public int dpToPx(Context context, float dp) {
        // The dp value is scaled by display density and then truncated: 30 dp at density 1.5 gives
        // 45 px.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * onProgressChanged comes from each updateProgress call, and the start and stop callbacks
     * bracket a touch gesture.
     */
    public interface OnSeekChangeListener {
        public void onProgressChanged(MyQbtSeekBar seekBar, int progress, boolean fromUser);

        public void onStartTrackingTouch(MyQbtSeekBar seekBar);

        public void onStopTrackingTouch(MyQbtSeekBar seekBar);
    }

}
