package com.cyvadex.bida.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping is disabled by default; pages change only through setCurrentItem
 * unless setNoScroll(false) is called.
 */
public class NoScrollViewPager extends ViewPager {

    private boolean noScroll = true;//是否禁止滑动的标记

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }
    /**
     * 是否拦截
     * 拦截:会走到它自己的onTouch方法里面来
     * 不拦截:事件穿透给子孩子
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /**
         * returns true if the event should be intercepted,意思是这个事件是否应该被拦截
         * so false if we want it to be passed down。意思就是会返回false如果我们想让他 被传下去的话
         * 返回false的话就是不拦截，事件交给子View处理，自己不滑动；
         * 否则交给super处理，就可以滑动了
         */
        if (noScroll) return false;
        else return super.onInterceptTouchEvent(ev);
    }
    /**
     * Returning false while scrolling is disabled lets the event go back to views underneath
     * instead of being handled here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        /**
         * returns false if we don't 不想要 want to scroll (receive the events)
         */
        if (noScroll) return false;
        else return super.onTouchEvent(ev);
    }


    /**
     * 不带动画的
     * @param item
     */
    @Override
    public void setCurrentItem(int item) {
        // The one-argument overload always switches without animation, unlike the stock ViewPager.
        super.setCurrentItem(item,false);
    }

    /**
     * 由 smoothScroll 决定是否带动画
     * @param item
     * @param smoothScroll
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

}
