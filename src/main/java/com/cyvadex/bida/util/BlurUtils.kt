package com.cyvadex.bida.util

import android.content.Context
import android.graphics.Bitmap
import kotlin.math.max

/**
 * 高斯模糊的近似：缩小后做三遍盒式模糊（dialog 的毛玻璃背景）
 */
object BlurUtils {
    /** The bitmap is shrunk to this fraction first; the window scales the result back up. */
    private const val SCALE = 0.125f
    /**
     * The radius is counted in pixels of the shrunk bitmap.
     */
    private const val RADIUS = 6
    private const val PASSES = 3

    /**
     * A blurred copy of bitmap at 1/8 of its size. Three box-blur passes come close to a Gaussian
     * blur, and the small size keeps the work short enough for the main thread.
     */
    fun blur(context: Context, bitmap: Bitmap): Bitmap {
        // max(1, …) keeps a bitmap under 4 px from giving a zero size, which createBitmap rejects;
        // 1080x1920 gives 135x240.
        val width = max(1, Math.round(bitmap.width * SCALE))
        val height = max(1, Math.round(bitmap.height * SCALE))
        val small = Bitmap.createScaledBitmap(bitmap, width, height, true)
        val pixels = IntArray(width * height)
        small.getPixels(pixels, 0, width, 0, 0, width, height)
        val buffer = IntArray(width * height)
        // Each pass blurs rows into buffer and then columns back into pixels, so the result always
        // ends in pixels.
        repeat(PASSES) {
            boxBlur(pixels, buffer, width, height, RADIUS, true)
            boxBlur(buffer, pixels, width, height, RADIUS, false)
        }
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        // createScaledBitmap returns the source itself when the size does not change; recycling it
        // would destroy the caller's bitmap.
        if (small !== bitmap) {
            small.recycle()
        }
        return result
    }

    /**
     * One box-blur pass along rows (horizontal) or columns: each pixel becomes the mean of the
     * 2 * radius + 1 pixels around it, with the edge pixel repeated past the border.
     */
    private fun boxBlur(src: IntArray, dst: IntArray, width: Int, height: Int, radius: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        val window = radius * 2 + 1
        for (line in 0 until lines) {
            val start = if (horizontal) line * width else line
            val step = if (horizontal) 1 else width
            var a = 0
            var r = 0
            var g = 0
            var b = 0
            for (i in -radius..radius) {
                val c = src[start + i.coerceIn(0, length - 1) * step]
                // ushr keeps the alpha unsigned; shr would sign-extend it and make the sum
                // negative.
                a += c ushr 24
                r += (c shr 16) and 0xff
                g += (c shr 8) and 0xff
                b += c and 0xff
            }
            for (i in 0 until length) {
                dst[start + i * step] = ((a / window) shl 24) or ((r / window) shl 16) or ((g / window) shl 8) or (b / window)
                // Sliding window: after pixel i is written, the pixel leaving on the left is
                // dropped and the next one added, so the cost does not grow with the radius.
                val outgoing = src[start + (i - radius).coerceIn(0, length - 1) * step]
                val incoming = src[start + (i + radius + 1).coerceIn(0, length - 1) * step]
                a += (incoming ushr 24) - (outgoing ushr 24)
                r += ((incoming shr 16) and 0xff) - ((outgoing shr 16) and 0xff)
                g += ((incoming shr 8) and 0xff) - ((outgoing shr 8) and 0xff)
                b += (incoming and 0xff) - (outgoing and 0xff)
            }
        }
    }
}
