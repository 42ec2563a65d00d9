/* Stand-in for the Umeng share SDK's image media (not served; sharing is not rebuilt): holds a bitmap it is given. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public final Bitmap bitmap;

    public UMImage(Context context, String url) {
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
