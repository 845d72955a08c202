package com.scwang.smart.refresh.layout.a;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

public interface e_2 {
    ValueAnimator a(int end);

    e_2 a(int offset, boolean immediate);

    e_2 a(@NonNull a spinnerStyle, int screenSize);

    /**
     * Fully qualified because this package declares its own b_2.
     */
    e_2 a(@NonNull com.scwang.smart.refresh.layout.b.b_2 content);

    @NonNull
    f_2 a();

    e_2 b();
}
