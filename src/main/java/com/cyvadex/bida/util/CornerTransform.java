package com.cyvadex.bida.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 变换：居中裁剪后只把选中的角切成圆角
 */
public class CornerTransform extends BitmapTransformation {
    private static final String ID = "com.cyvadex.bida.util.CornerTransform";
    /**
     * These bytes go into the disk cache key, so changing ID gives new keys and abandons the old
     * cache entries.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int radius;
    /**
     * equals, hashCode and the cache key read these flags, so setCorners must be called before the
     * transform is handed to Glide.
     */
    private boolean topLeft = true;
    private boolean topRight = true;
    private boolean bottomLeft = true;
    private boolean bottomRight = true;

    /**
     * radius is in px. All four corners are rounded until setCorners chooses otherwise.
     */
    public CornerTransform(Context context, int radius) {
        this.radius = radius;
    }

    /**
     * true rounds that corner, false keeps it square.
     */
    public void setCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The image is cropped first so the corners are cut at the final size.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped,
                topLeft ? radius : 0, topRight ? radius : 0, bottomRight ? radius : 0, bottomLeft ? radius : 0);
    }

    @Override
    public boolean equals(Object o) {
        // Glide keys its memory cache by equals and hashCode, so these must compare the same
        // fields as the disk key.
        if (!(o instanceof CornerTransform)) {
            return false;
        }
        CornerTransform other = (CornerTransform) o;
        return radius == other.radius && topLeft == other.topLeft && topRight == other.topRight
                && bottomLeft == other.bottomLeft && bottomRight == other.bottomRight;
    }

    @Override
    public int hashCode() {
        // The corners form four bits; only the top corners gives 8 + 4 = 12.
        return ID.hashCode() * 31 + radius * 16 + (topLeft ? 8 : 0) + (topRight ? 4 : 0) + (bottomLeft ? 2 : 0) + (bottomRight ? 1 : 0);
    }

    /**
     * The cache key holds the radius and the chosen corners, so differently cut copies of one
     * image are cached apart.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Five bytes: four for the int radius and one for the corner bits.
        messageDigest.update(ByteBuffer.allocate(5).putInt(radius)
                .put((byte) ((topLeft ? 8 : 0) | (topRight ? 4 : 0) | (bottomLeft ? 2 : 0) | (bottomRight ? 1 : 0))).array());
    }
}
