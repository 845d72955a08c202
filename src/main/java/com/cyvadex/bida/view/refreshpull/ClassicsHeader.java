/*
 * Supplies a pull-to-refresh header for SmartRefreshLayout that shows only a centered Lottie
 * animation loaded from the "pull_down.json" asset. The layout drives it through the RefreshHeader
 * callbacks. Entering the None or PullDownToRefresh state, or the refresh animator starting, plays
 * the animation unless it is already running. Finishing asks the layout to wait 500 ms. Drag
 * progress, colors and the kernel are ignored, so what the header shows does not depend on how far
 * it is pulled.
 */
package com.cyvadex.bida.view.refreshpull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class ClassicsHeader extends LinearLayout implements RefreshHeader {


    /**
     * Created in the constructor and shared by the state and animator callbacks, which only ever
     * start it.
     */
    private LottieAnimationView  animationView;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setGravity(Gravity.CENTER);
        setBackgroundResource(android.R.color.transparent);
        animationView=new LottieAnimationView(context);
        // The animation comes from the app's assets; with the repeat count of 20 set next, it
        // plays 21 times in all and then stops until a callback starts it again.
        animationView.setAnimation("pull_down.json");
        //设置重复次数
        animationView.setRepeatCount(20);
        addView(animationView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 40 dp is converted to pixels for the screen density, e.g. 120 px at a density of 3.0.
        setMinimumHeight( com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(40));
    }


    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header slide down together with the content instead of staying fixed
        // behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }


    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }


    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }



    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Checking isAnimating keeps an animation that is already running from jumping back to its
        // first frame when several callbacks fire in a row.
        if(!animationView.isAnimating()){
            animationView.playAnimation();
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {

        // The returned value is the time in milliseconds the layout waits before collapsing the
        // header, and it is the same for success and failure.
        return 500;
    }

    @Override
    public void onStateChanged( @NonNull RefreshLayout refreshLayout,  @NonNull RefreshState oldState,  @NonNull RefreshState newState) {
        // Only None and PullDownToRefresh start the animation; every other state leaves it as it
        // is.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                if(!animationView.isAnimating()){
                    animationView.playAnimation();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }
}
