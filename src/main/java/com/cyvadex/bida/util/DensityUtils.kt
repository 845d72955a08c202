package com.cyvadex.bida.util

import android.content.Context
import android.content.res.Resources

/**
 * 屏幕尺寸与 dp/px 换算
 */
object DensityUtils {

    /**
     * dp to px with the screen density, rounded to the nearest pixel; negative values stay
     * negative (for example an upward popup offset).
     */
    @JvmStatic
    fun dp2px(dp: Int): Int {
        // System resources give the device density. At density 2.75, 10 dp is 27.5 and rounds to
        // 28, while -10 dp rounds to -27.
        return Math.round(dp * Resources.getSystem().displayMetrics.density)
    }

    @JvmStatic
    fun dpToPx(dp: Int): Int {
        // Same as dp2px.
        return dp2px(dp)
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    /**
     * Height of the system status bar in px, or 0 when the system does not declare one.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // A zero resource id means the system declares no such dimension.
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }
}
