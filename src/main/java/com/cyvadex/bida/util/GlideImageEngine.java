/*
 * Plugs Glide into the picture selector library's ImageEngine interface, so the library's folder
 * covers, grid thumbnails, GIFs and full previews are all loaded through Glide. getInstance hands
 * out one lazily created shared instance. The preview loaders decode a bitmap first, then ask
 * MediaUtils whether its width and height make it a long image. Long images go to the subsampling
 * view with zoom and pan turned on, other images go to the plain ImageView, and the two views'
 * visibility is swapped to match. The callback variant also reports when loading starts, fails and
 * ends, so the caller can show and hide its loading indicator.
 */
package com.cyvadex.bida.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public class GlideImageEngine implements ImageEngine {

    private GlideImageEngine() {
    }

    /**
     * Null until the first getInstance call.
     */
    private static GlideImageEngine instance;

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static GlideImageEngine getInstance() {
        if (instance == null) {
            synchronized (GlideImageEngine.class) {
                if (instance == null) {
                    instance = new GlideImageEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 加载图片
     *
     * @param context   上下文
     * @param url       资源url
     * @param imageView 图片承载控件
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 加载图片
     *
     * @param context   上下文
     * @param url       图片资源
     * @param imageView 图片承载控件
     */
    @Override
    public void loadFolderImage(@NonNull final Context context, @NonNull String url, @NonNull final ImageView imageView) {
        // Decodes a bitmap at 180 by 180, center-cropped, and sizeMultiplier 0.5 halves that
        // target, so the bitmap comes out at about 90 by 90. The library's placeholder shows while
        // it loads.
        Glide.with(context).asBitmap()
                .load(url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.picture_image_placeholder)) //占位符
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Overriding setResource replaces Glide's default display with a rounded
                        // drawable. The radius 8 is in pixels.
                        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        roundedDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(roundedDrawable); //异步下载时替换图片使用
                    }
                });
    }

    /**
     * 加载图片
     *
     * @param context   上下文
     * @param url       图片资源
     * @param imageView 图片承载控件
     */
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url,
                              @NonNull ImageView imageView) {
        // Grid thumbnails decode at 200 by 200 and are center-cropped, with no size multiplier and
        // no rounding, unlike folder covers.
        Glide.with(context).load(url).override(200, 200)
                .centerCrop()
                .apply(new RequestOptions()
                        .placeholder(R.drawable.picture_image_placeholder))
                .into(imageView);
    }

    /**
     * 加载GIF图片
     *
     * @param context   上下文
     * @param url       图片资源url
     * @param imageView 图片承载控件
     */
    @Override
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // asGif makes the request decode to a GifDrawable, so the ImageView plays the animation.
        RequestBuilder<GifDrawable> glideRequest = Glide.with(context).asGif();
        glideRequest.load(url);
        glideRequest.into(imageView);
    }

    /**
     * 加载原图
     *
     * @param context   上下文
     * @param url       图片资源url
     * @param imageView 图片承载控件
     * @param longImage 长图图片承载控件
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull final ImageView imageView, final SubsamplingScaleImageView longImage, final OnImageCompleteCallback completeCallback) {

        // Loads a bitmap because the long-image check and the subsampling view both need its pixel
        // width and height.
        Glide.with(context).asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // The super call lets the target show the error drawable before the
                        // loading indicator is hidden.
                        super.onLoadFailed(errorDrawable);
                        if (completeCallback != null) {
                            completeCallback.onHideLoading();
                        }
                    }


                    // Glide calls this as the request begins, which is when the loading indicator
                    // is shown.
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (completeCallback != null) {
                            completeCallback.onShowLoading();
                        }
                    }


                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        // The indicator is hidden before the null check, so a null resource still
                        // ends the loading state.
                        if (completeCallback != null) {
                            completeCallback.onHideLoading();
                        }

                        if (resource != null) {
                            // The result chooses which of the two views is VISIBLE, and the other
                            // is set to GONE, so only one view shows the image.
                            boolean isLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImage.setVisibility(isLongImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(isLongImage ? View.GONE : View.VISIBLE);
                            if (isLongImage) {
                                longImage.setQuickScaleEnabled(true);
                                longImage.setZoomEnabled(true);
                                longImage.setPanEnabled(true);
                                // A double tap zooms over 100 milliseconds, centered on the view.
                                longImage.setDoubleTapZoomDuration(100);
                                longImage.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImage.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                                // The start state has scale 0, center point (0,0) and no rotation,
                                // so the view opens at the image's origin instead of its middle.
                                longImage.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });

    }


    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull final ImageView imageView, final SubsamplingScaleImageView longImageView) {
        // Routes long and normal images the same way as the callback variant, without loading
        // events or failure handling.
        Glide.with(context).asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        if (resource != null) {
                            boolean isLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(isLongImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(isLongImage ? View.GONE : View.VISIBLE);
                            if (isLongImage) {
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setPanEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }
}
