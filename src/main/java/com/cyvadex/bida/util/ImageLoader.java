/*
 * Wraps Glide requests for the image shapes the app uses: plain, circular with a cross-fade,
 * rounded by a radius, rounded on chosen corners, and raw bitmaps handed to a callback. Callers
 * use a lazily created shared instance, except the static loadPlaceholder, which works through the
 * application-wide App.instance context. The rounded and corner loaders fit the decode to the
 * view's current width and height. The URL-based rounded and corner loaders return early on an
 * empty URL.
 */
package com.cyvadex.bida.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyvadex.bida.App;

/** 图片加载工具类 */
public class ImageLoader {
  /**
   * Null until the first getInstance call.
   */
  private static ImageLoader instance;

  private ImageLoader() {}

  public static ImageLoader getInstance() {
    if (instance == null) {
      instance = new ImageLoader();
    }
    return instance;
  }

  static {
    String basePicPath = Environment.getExternalStorageDirectory().getPath() + "/JYP/";
  }

  /**
   * options is built but never applied; only the CircleCrop transform and the cross-fade affect
   * the request.
   */
  public void loadDrawable(final Context context, String url, final ImageView imageView) {
    RequestOptions options =
        new RequestOptions()
            .priority(Priority.HIGH)
            .circleCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL);
    // bitmapTransform with CircleCrop cuts the decoded image into a circle.
    RequestOptions shapedOptions =
        RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop());
    Glide.with(context)
        .load(url)
        .apply(shapedOptions)
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(new CustomTarget<Drawable>() {
          @Override
          public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            imageView.setImageDrawable(resource);
          }

          // The view is left untouched when the request is cleared, so the last drawable stays on
          // screen.
          @Override
          public void onLoadCleared(@Nullable Drawable placeholder) {}
        });
  }

  public void loadImage(Context context, ImageView imageView, String url) {
    Glide.with(context).load(url).into(imageView);
  }

  /**
   * Same as the other loadImage, with the URL and view parameters swapped.
   */
  public void loadImage(Context context, String url, ImageView imageView) {
    loadImage(context, imageView, url);
  }

  public static void loadPlaceholder(ImageView iv) {
    // Cancels any pending load bound to the view and releases the image Glide put there.
    Glide.with(App.instance).clear(iv);
  }

  public void loadRoundedImage(Context context, ImageView imageView, String url, int radius) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    // The radius is in pixels. Override uses the view's size when called: before layout, both
    // sizes are 0, which Glide treats as invalid, so it waits for the view to report its size.
    RequestOptions shapedOptions =
        RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(radius))
            .override(imageView.getWidth(), imageView.getHeight());
    Glide.with(context).load(url).apply(shapedOptions).into(imageView);
  }

  public void loadRoundedResource(Context context, ImageView imageView, int source, int raduis) {
    // Same sizing as loadRoundedImage, but it loads a resource id and has no empty-input check.
    RequestOptions shapedOptions =
        RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(raduis))
            .override(imageView.getWidth(), imageView.getHeight());
    Glide.with(context).load(source).apply(shapedOptions).into(imageView);
  }

  public void loadCornerImage(
      Context context,
      ImageView imageView,
      String url,
      int radius,
      boolean topLeft,
      boolean topRight,
      boolean bottomLeft,
      boolean bottomRight) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    // Unlike loadRoundedImage, the radius is given in dp and converted to pixels, and only the
    // corners flagged true are rounded.
    CornerTransform corner = new CornerTransform(context, DensityUtils.dp2px(radius));
    corner.setCorners(topLeft, topRight, bottomLeft, bottomRight);
    RequestOptions shapedOptions =
        RequestOptions.bitmapTransform(corner)
            .override(imageView.getWidth(), imageView.getHeight());
    Glide.with(context).load(url).apply(shapedOptions).into(imageView);
  }

  public void loadFadeImage(final Context context, String url, final ImageView imageView) {
    RequestOptions options =
        new RequestOptions()
            .priority(Priority.HIGH)
            .circleCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL);
    // A circle crop with a cross-fade, loaded straight into the view, so Glide tracks the view's
    // size and lifecycle.
    RequestOptions shapedOptions =
        RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop());
    Glide.with(context)
        .load(url)
        .apply(shapedOptions)
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(imageView);
  }

  public void loadResourceFade(final Context context, int source, final ImageView imageView) {
    RequestOptions options =
        new RequestOptions()
            .priority(Priority.HIGH)
            .circleCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL);
    // The same circle crop and cross-fade as loadFadeImage, but the source is a resource id.
    RequestOptions shapedOptions =
        RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop());
    Glide.with(context)
        .load(source)
        .apply(shapedOptions)
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(imageView);
  }

  public void loadResource(Context context, ImageView imageView, @DrawableRes int resource) {
    Glide.with(context).load(resource).into(imageView);
  }

  public void loadBitmap(final Context context, String url, final BitmapCallback callback) {
    // A null or empty URL is logged and the callback is never called.
    if (TextUtils.isEmpty(url)) {
      LogUtils.e("url is null or empty");
      return;
    }
    Glide.with(context)
        .asBitmap()
        .load(url)
        .into(new CustomTarget<Bitmap>() {
          @Override
          public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            LogUtils.d("adInfo=" + resource);
            // A null callback is allowed, and the loaded bitmap is then dropped.
            if (callback != null) {
              callback.onBitmapLoaded(resource);
            }
          }

          @Override
          public void onLoadCleared(@Nullable Drawable placeholder) {}
        });
  }

  /**
   * Gets the decoded bitmap after Glide finishes. The call is skipped when loading fails.
   */
  public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
  }
}
