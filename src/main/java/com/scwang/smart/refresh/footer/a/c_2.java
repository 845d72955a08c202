package com.scwang.smart.refresh.footer.a;

/**
 * Compile-time constants: referencing code inlines these values, so changing them requires
 * rebuilding it.
 */
public final class c_2 {
    public static final int srl_footer_failed = 2131886357;
    public static final int srl_footer_finish = 2131886358;
    public static final int srl_footer_loading = 2131886359;
    public static final int srl_footer_nothing = 2131886360;
    public static final int srl_footer_pulling = 2131886361;
    public static final int srl_footer_refreshing = 2131886362;
    public static final int srl_footer_release = 2131886363;
}
