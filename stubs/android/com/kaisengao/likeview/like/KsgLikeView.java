/*
 * Stand-in for KsgLikeView (com.kaisengao:likeview, not served): each favor is one of the given
 * images that floats up from the bottom of the view, drifts sideways and fades out.
 */
package com.kaisengao.likeview.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class KsgLikeView extends FrameLayout {
    private final List<Integer> images = new ArrayList<>();
    private final Random random = new Random();

    public KsgLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addLikeImages(int... resIds) {
        for (int id : resIds) images.add(id);
    }

    public void addFavor() {
        if (images.isEmpty()) return;
        ImageView favor = new ImageView(getContext());
        favor.setImageResource(images.get(random.nextInt(images.size())));
        addView(favor, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        favor.animate().translationY(-getHeight()).translationX((random.nextFloat() - 0.5f) * getWidth())
                .alpha(0f).setDuration(2000).withEndAction(() -> removeView(favor)).start();
    }
}
