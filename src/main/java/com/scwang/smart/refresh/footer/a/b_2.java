package com.scwang.smart.refresh.footer.a;

/**
 * Compile-time constant: callers inline it, so changes need rebuilding callers.
 */
public final class b_2 {
    public static final int srl_classics_footer = 2131558678;
}
