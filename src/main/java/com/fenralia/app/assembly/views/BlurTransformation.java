/*
 * Blurs with nothing but two bitmap rescales. radius and sampling are each clamped to at least 1,
 * and the disk-cache key is built from both values.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Glide transformation that blurs the image: shrunk by radius × sampling, then filtered back up. */
public class BlurTransformation extends BitmapTransformation {
    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context) {
        this(context, 25, 1);
    }

    public BlurTransformation(Context context, int radius, int sampling) {
        this.radius = Math.max(1, radius);
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Example with radius 25 and sampling 1: a 1000x500 image shrinks to 40x20, then scales
        // back to 1000x500. The output is the source size divided by sampling; outWidth and
        // outHeight are not used.
        int scale = radius * sampling;
        Bitmap small = Bitmap.createScaledBitmap(toTransform, Math.max(1, toTransform.getWidth() / scale), Math.max(1, toTransform.getHeight() / scale), true);
        return Bitmap.createScaledBitmap(small, Math.max(1, toTransform.getWidth() / sampling), Math.max(1, toTransform.getHeight() / sampling), true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("BlurTransformation" + radius + sampling).getBytes(StandardCharsets.UTF_8));
    }
}
