package com.cyvadex.bida.util

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.gyf.immersionbar.ImmersionBar

object StatusBarUtils {

    /**
     * 设置状态栏颜色
     * @param context
     * @param color
     */
    fun setStatusBarColor(context: Activity, color: Int) {
        // ImmersionBar changes nothing until init() is called, so each chain must end with it.
        ImmersionBar.with(context)
            .statusBarColor(color)            //状态栏背景颜色
            .fitsSystemWindows(true)
            .autoDarkModeEnable(true)    //自动状态栏字体和导航栏图标变色
            .navigationBarAlpha(1.0f)    //导航栏透明度
            .init()
    }

    /**
     * 设置状态栏字体图标颜色
     *
     * @param context
     * @param isDarkTheme true-深色字体和图标、false-浅色字体和图标
     */
    fun setStatusBarDarkFont(context: Activity, isDarkTheme: Boolean) {
        ImmersionBar.with(context)
            .statusBarDarkFont(isDarkTheme)
            .navigationBarAlpha(1.0f)    //导航栏透明度
            .init()
    }

    /**
     * 设置标题栏沉浸
     * @param context
     * @param titleBarView
     * @param isDarkTheme true-深色字体和图标、false-浅色字体和图标
     */
    fun setTitleBarImmersion(context: Activity, titleBarView: View?, isDarkTheme: Boolean = false) {
        // Pads titleBarView by the status bar height so its content is not hidden under the bar.
        // A null titleBarView pads nothing: the status bar just turns immersive over the content.
        ImmersionBar.with(context)
            .titleBar(titleBarView, true)
            .statusBarDarkFont(isDarkTheme)
            .navigationBarAlpha(1.0f)    //导航栏透明度
            .init()
    }

    /**
     * 设置Dialog沉浸
     * @param context
     * @param dialog
     */
    fun setDialogImmersion(context: Activity, dialog: Dialog) {
        // Passing the dialog applies the settings to the dialog's window rather than the
        // activity's.
        ImmersionBar.with(context, dialog)    //传入dialog
            .navigationBarAlpha(1.0f)    //导航栏透明度
            .init()
    }
}
