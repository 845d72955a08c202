/*
 * Replaces a view's touch listener with one that fires an OnLongClickListener after a
 * caller-chosen delay. ACTION_DOWN records the touch point and posts a runnable on the given
 * Handler; moving beyond the slop, lifting or cancelling removes it, and if it survives the delay
 * it calls the listener with the view.
 */
package com.cyvadex.bida.util;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * 代替系统的长按监听，提供可动态调整长按时间间隔的工具类
 */

public class DelayedLongPressHelper {

    /**
     * Overwrites any touch listener already set on the view; the long-press listener runs on the
     * Handler's thread.
     */
    public static void bindLongPress(Handler handler, View view, long delayMillis, View.OnLongClickListener listener) {
        view.setOnTouchListener(new LongPressTouchListener(handler, delayMillis, listener, view));
    }

    static final class LongPressTouchListener implements View.OnTouchListener {

        final Handler handler;
        final long delayMillis;

        final View.OnLongClickListener listener;

        final View view;

        private Runnable longPressRunnable;

        private int startX, startY;
        private int touchSlop;

        LongPressTouchListener(Handler pHandler, long pDelayMillis, View.OnLongClickListener pOnLongClickListener, View pView) {
            handler = pHandler;
            delayMillis = pDelayMillis;
            this.listener = pOnLongClickListener;
            this.view = pView;

            // Fixed slop in pixels, compared per axis: a press at (100, 100) that moves to (151,
            // 100) is 51 off and cancels, while (150, 100) keeps the press alive.
            touchSlop = 50;

            longPressRunnable = new LongPressRunnable(this);
        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 第一次检测到按下状态，移除并发送一个延时调用的 Runnable
                    handler.removeCallbacks(longPressRunnable);
                    startX = x;
                    startY = y;
                    // 延迟 delayMillis 毫秒，调用 Runnable 的 run() 方法
                    handler.postDelayed(longPressRunnable, delayMillis);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // 如果手指滑动的坐标超出了滑动误差的阈值，移除 Runnable
                    if (Math.abs(startX - x) > touchSlop || Math.abs(startY - y) > touchSlop) {
                        // Once removed, moving back inside the slop does not re-post; only a new
                        // ACTION_DOWN does.
                        handler.removeCallbacks(longPressRunnable);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 释放或取消后也移除长按效果
                    handler.removeCallbacks(longPressRunnable);
                    break;
            }

            // Returning true consumes every event, so the view's own click and long-click handling
            // never sees these touches.
            return true;
        }


        /**
         * 触发长按回调
         */
        class LongPressRunnable implements Runnable {
            final LongPressTouchListener outer;

            LongPressRunnable(LongPressTouchListener self) {
                outer = self;
            }

            @Override
            public void run() {
                if (outer.listener != null)
                    outer.listener.onLongClick(outer.view);
            }
        }

    }
}
