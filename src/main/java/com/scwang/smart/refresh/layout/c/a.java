package com.scwang.smart.refresh.layout.c;

/**
 * Compile-time constants: callers inline them, so changes need rebuilding callers.
 */
public final class a {
    public static final int FixedBehind = 2131361801;
    public static final int FixedFront = 2131361802;
    public static final int MatchLayout = 2131361804;
    public static final int Scale = 2131361807;
    public static final int Translate = 2131361810;
    public static final int srl_tag = 2131362609;
}
