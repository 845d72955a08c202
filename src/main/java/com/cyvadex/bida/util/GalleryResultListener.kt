/*
 * Picture-selector callback for gallery picks: only a compressed first item forwards its
 * compressed path to the ImagePathListener; uncompressed picks and cancellation report nothing.
 */
package com.cyvadex.bida.util

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

/**
 * 描述: 选图后回调
 **/
class GalleryResultListener(private val imagePathListener: ImagePathListener) :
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
