/*
 * Wraps Glide calls that load an image URL into an ImageView or preload it into the cache. The
 * preset overloads use a fixed default icon as placeholder and error image and high priority,
 * while the first overload takes caller-supplied options. The class is also the app's Glide
 * module, with manifest module parsing switched off.
 */
package com.fenralia.appcloud.project.gxapp.model.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.fenralia.app.newsmodule.R;

public class GlideUtils extends AppGlideModule {

	/**
	 * 使用传入参数加载图片，不跳过内存缓存，不使用动画
	 */
	public static void load(Context context, ImageView target, String imgUrl, RequestOptions override) {
		// Memory caching and no animation are set on the passed options, on top of whatever the
		// caller already chose.
		override.skipMemoryCache(false).dontAnimate();
		Glide.with(context).load(imgUrl).apply(override).into(target);
	}

	/**
	 * 默认图片，使用预设参数
	 */
	public static void load(Context context, ImageView target, String imgUrl) {
		RequestOptions options = new RequestOptions()
				.placeholder(R.mipmap.default_icon)
				.error(R.mipmap.default_icon)
				.priority(Priority.HIGH);
		Glide.with(context).load(imgUrl).apply(options).into(target);
	}

	/**
	 * 缓存图片 默认ALL
	 */
	public static void cache(Context context, String imgUrl) {
		RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.mipmap.default_icon)
				.error(R.mipmap.default_icon)
				.priority(Priority.HIGH);
		// preload fetches the image with no target, and DiskCacheStrategy.ALL keeps it on disk for
		// later loads.
		Glide.with(context).load(imgUrl).apply(options).preload();
	}

	/**
	 * 设置圆形图片
	 */
	public static void loadCircle(Context context, ImageView target, String imgUrl) {
		RequestOptions options = new RequestOptions()
				.placeholder(R.mipmap.default_logo)
				.error(R.mipmap.default_logo)
				.priority(Priority.HIGH)
				.transform(new GlideCircleTransform());
		Glide.with(context).load(imgUrl).apply(options).into(target);
	}


	@Override
	public boolean isManifestParsingEnabled() {
		// Returning false tells Glide not to look for modules declared in the manifest.
		return false;
	}
}
