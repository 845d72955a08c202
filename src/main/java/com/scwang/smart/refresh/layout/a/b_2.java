package com.scwang.smart.refresh.layout.a;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.d.j;

public interface b_2 {

    ValueAnimator.AnimatorUpdateListener a(int range);

    void a(int width, int height, int parentHeight);

    void a(MotionEvent e);

    void a(e_2 helper, View nestedcontent, View nestedFloor);

    /**
     * j is imported from the d package.
     */
    void a(j listener);

    void a(boolean refreshable);

    boolean a();

    /**
     * Implementations must never return null here.
     */
    @NonNull
    View b();

    boolean c();

    /**
     * Implementations must never return null here.
     */
    @NonNull
    View getView();
}
