/*
 * Each click opens the screenshot dialog and wires its two views to image pickers: layoutView
 * starts the camera picker and iconView starts the gallery picker.
 */
package com.cyvadex.bida.util

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import kotlin.jvm.internal.Ref

class ContinueClickListener(
    private val activity: Activity,
    private val layout: RelativeLayout,
    private val imageView: ImageView,
    private val ref: Ref.ObjectRef<HashMap<String, String>>
) : View.OnClickListener {

    override fun onClick(v: View?) {

        // A new list on each click, shared by both pickers of this one dialog.
        val imagePaths = arrayListOf<String>()
        val dialog = DialogFactory.showScreenshotDialog(activity, layout)
        dialog.layoutView?.setOnClickListener(PickCameraImageClickListener(activity, imageView, ref, imagePaths, dialog))
        dialog.iconView?.setOnClickListener(PickGalleryImageClickListener(activity, imageView, ref, imagePaths, dialog))
        dialog.show()
    }

}
