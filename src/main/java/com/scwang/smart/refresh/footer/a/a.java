package com.scwang.smart.refresh.footer.a;

/**
 * Compile-time constants: callers inline them, so changes need rebuilding callers.
 */
public final class a {
    public static final int srl_classics_arrow = 2131362606;
    public static final int srl_classics_progress = 2131362607;
    public static final int srl_classics_title = 2131362608;
}
