/*
 * Renders text as a QR code bitmap by encoding it with ZXing's QRCodeWriter and painting each
 * module cell with one of two colors. The optional hints are passed only when their strings are
 * non-empty. Null comes back for empty content, a negative size or an encoding failure.
 */
package com.cyvadex.bida.util

import android.graphics.Bitmap
import android.text.TextUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import java.util.Hashtable

object QrCodeGenerator {

    fun createQrCode(
            content: String,
            desiredWidth: Int,
            desiredHeight: Int,
            character_set: String,
            error_correction_level: String,
            margin: String,
            onColor: Int,
            offColor: Int
    ): Bitmap? {
        if (TextUtils.isEmpty(content)) return null
        // Zero is allowed and lets the encoder pick the code's own minimum size; only negative
        // sizes are rejected.
        if (desiredWidth < 0 || desiredHeight < 0) return null

        try {
            // The hints are given as strings, so the error correction level is a level name such
            // as "H" and the margin a number such as "1".
            val hints = Hashtable<EncodeHintType, Any>()
            if (!TextUtils.isEmpty(character_set)) {
                hints[EncodeHintType.CHARACTER_SET] = character_set
            }
            if (!TextUtils.isEmpty(error_correction_level)) {
                hints[EncodeHintType.ERROR_CORRECTION] = error_correction_level
            }
            if (!TextUtils.isEmpty(margin)) {
                hints[EncodeHintType.MARGIN] = margin
            }
            val result: BitMatrix
            result = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, desiredWidth, desiredHeight, hints)
            // The matrix is at least the requested size (the code's own size for zero), so the
            // pixel loop and the bitmap take its size.
            val width = result.width
            val height = result.height
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                val offset = y * width
                for (x in 0 until width) {
                    // Pixels are stored row by row: with width 200, the module at x=3, y=2 goes to
                    // index 2*200+3 = 403.
                    pixels[offset + x] = if (result.get(x, y)) onColor else offColor
                }
            }

            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // The stride equals the width because the array holds exactly one full row per line of
            // the matrix.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
            return null
        }

    }
}
