package com.fenralia.app.assembly.util;

public class Utility {
    // shared helpers

    /** The drawable tinted with color (a mutated copy, so other users of it keep their colour); null stays null. */
    public static android.graphics.drawable.Drawable tintDrawable(int color, android.graphics.drawable.Drawable drawable) {
        if (drawable == null) return null;
        android.graphics.drawable.Drawable tinted = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable.mutate());
        androidx.core.graphics.drawable.DrawableCompat.setTint(tinted, color);
        return tinted;
    }

    /** A short toast. */
    public static void showToast(android.content.Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** The screen's width and height in pixels. */
    public static int[] getScreenSize(android.content.Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
