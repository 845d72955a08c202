/*
 * Picture-selector callback for camera shots: when the first returned item was compressed, its
 * compressed path goes to the ImagePathListener; other results and cancellation report nothing.
 */
package com.cyvadex.bida.util

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

/**
 * 描述: 相机拍照后回调
 **/
class CameraResultListener(private val imagePathListener: ImagePathListener) :
    OnResultCallbackListener<LocalMedia> {

    override fun onResult(result: MutableList<LocalMedia>) {
        if (!result.isEmpty()) {
            //图片选择成功 返回
            val media = result[0]
            if (media.isCompressed) {
                imagePathListener.onImagePathSelected(media.compressPath)
            }
        }
    }

    override fun onCancel() {

    }
}
