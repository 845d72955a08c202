/*
 * Callback that receives the file path of an image the user picked.
 */
package com.cyvadex.bida.util

/**
 * 描述: 图片路径回调
 **/
interface ImagePathListener {

    fun onImagePathSelected(imagePath: String)
}
