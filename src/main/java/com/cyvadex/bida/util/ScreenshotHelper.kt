package com.cyvadex.bida.util

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup

/**
 * 把界面或 View 绘制成 Bitmap（分享海报、弹窗模糊背景）
 */
object ScreenshotHelper {

    /**
     * The activity's whole window as it is drawn now, status bar area included.
     */
    fun capture(activity: Activity): Bitmap {
        // The window must be laid out; createBitmap throws on a zero width or height.
        return drawView(activity.window.decorView)
    }

    fun capture(view: ViewGroup): Bitmap {
        return drawView(view)
    }

    /**
     * Null when the view has not been laid out yet (zero width or height).
     */
    fun getViewBitmap(view: View): Bitmap? {
        // Without this check createBitmap would throw on a zero size.
        if (view.width <= 0 || view.height <= 0) {
            return null
        }
        return drawView(view)
    }

    /**
     * One share image: top and then bottom (if any) stacked at full width, over background
     * stretched to the size of the whole image.
     */
    fun viewToBitmap(background: View, top: View, bottom: View?): Bitmap {
        val width = top.width
        // A missing bottom adds no height.
        val height = top.height + (bottom?.height ?: 0)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        if (background.width > 0 && background.height > 0) {
            // save and restore keep the scale from applying to the views drawn after the
            // background.
            canvas.save()
            // Each axis is scaled on its own, so the aspect ratio is not kept: a 1080x1920
            // background in a 1080x2400 image is scaled 1.25 vertically.
            canvas.scale(width.toFloat() / background.width, height.toFloat() / background.height)
            background.draw(canvas)
            canvas.restore()
        }
        top.draw(canvas)
        if (bottom != null) {
            canvas.save()
            // Moves bottom to start where top ends.
            canvas.translate(0f, top.height.toFloat())
            bottom.draw(canvas)
            canvas.restore()
        }
        return bitmap
    }

    private fun drawView(view: View): Bitmap {
        // The view is drawn at its current laid-out size.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
