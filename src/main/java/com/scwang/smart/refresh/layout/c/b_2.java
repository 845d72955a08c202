package com.scwang.smart.refresh.layout.c;

/**
 * Compile-time constants: callers inline them, so changes need rebuilding callers.
 */
public final class b_2 {
    public static final int srl_component_falsify = 2131886355;
    public static final int srl_content_empty = 2131886356;
}
