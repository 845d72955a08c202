package com.cyvadex.bida.util

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.core.content.ContextCompat
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.R
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.SdkVersionUtils

object PictureChooser {

    /**
     * Takes one photo, crops it square and compresses it; the path comes back through
     * imagePathListener.
     */
    fun openCamera(activity: Activity, imagePathListener: ImagePathListener) {
        // 进入相机
        PictureSelector.create(activity)
            .openCamera(PictureMimeType.ofImage())          // 图片
            .theme(R.style.picture_WeChat_style)        //主题样式设置
            .imageEngine(GlideImageEngine.getInstance())                  // 图片加载引擎
            .maxSelectNum(1)// 最大图片选择数量
            .isUseCustomCamera(false)   //是否使用自定义相机
            .minSelectNum(1)// 图片自少选择数量
            .closeAndroidQChangeWH(true)
            .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
            .selectionMode(PictureConfig.SINGLE)       // 单选 PictureConfig.SINGLE  多选  PictureConfig.MULTIPLE
            .loadCacheResourcesCallback(CacheCallbackProvider.create())      // 设置图片缓存资源回调
            .isPreviewImage(false)  // 是否预览图片
            .isEnableCrop(true)                     // 是否裁剪
            .isCompress(true)              // 是否压缩
            .compressQuality(60)      // 图片压缩质量
            .glideOverride(160, 160)   //Glide加载分辨率大小
            .withAspectRatio(1, 1)   // 设置裁剪比例
            .freeStyleCropEnabled(false)    //是否显示拖动框
            .circleDimmedLayer(false)          //圆形裁剪
            .showCropFrame(true)     // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(false)  // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .isOpenClickSound(false)   // 是否开启图片选中/取消选中音效
            .cutOutQuality(90)    // 裁剪输出质量
            .minimumCompressSize(100)      // 小于100kb的图片不压缩
            .forResult(CameraResultListener(imagePathListener))        //结果回调
    }

    /**
     * Gallery version of openCamera: one image, square crop, compressed, and no camera button.
     */
    fun openGallery(activity: Activity, imagePathListener: ImagePathListener) {
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())     //图片
            .imageEngine(GlideImageEngine.getInstance())                   //加载图片引擎
            .theme(R.style.picture_WeChat_style)        //主题样式设置
            .isWeChatStyle(true)                        //设置是否是微信样式
            .isUseCustomCamera(false)                   //是否自定义相机拍照录像
            .maxSelectNum(1)            //最大选择数量
            .minSelectNum(1)            // 至少选N张
            .imageSpanCount(4)          //每行显示个数
            .isReturnEmpty(false)       //当未选择数据时是否返回空数据
            .closeAndroidQChangeWH(true)
            .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//自定义方向
            .isOriginalImageControl(false)              // 是否显示原图控制按钮
            .selectionMode(PictureConfig.SINGLE)        // 单选 或 多选.SINGLE  .MULTIPLE
            .isSingleDirectReturn(true)     //单选模式下是否直接返回
            .isCamera(false)             //是否显示拍照按钮
            .isZoomAnim(true)           //图片列表点击 缩放效果
            .imageFormat("image/png")         //拍照保存图片格式后缀
            .isEnableCrop(true)         // 是否裁剪
            .isCompress(true)           // 是否压缩
            .synOrAsy(false)            //同步false或异步true 压缩
            .withAspectRatio(1, 1)     // 设置裁剪比例
            .freeStyleCropEnabled(false)    //是否显示拖动框
            .circleDimmedLayer(false)   //圆形裁剪
            .setCropDimmedColor(ContextCompat.getColor(activity, R.color.battery_color))//圆形裁剪时框之外的颜色
            .showCropFrame(true)        // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(false)        // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .isOpenClickSound(false)    // 是否开启图片选中/取消选中音效
            .cutOutQuality(90)      // 裁剪输出质量
            .minimumCompressSize(100)   // 小于多少kb的图片不压缩
            .forResult(GalleryResultListener(imagePathListener))       // 结果回调

    }
}
