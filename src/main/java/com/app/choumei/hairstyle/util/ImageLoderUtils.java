package com.app.choumei.hairstyle.util;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * 网络图片加载（Picasso）
 */
public class ImageLoderUtils {

	/** An empty or "null" url shows the placeholder only; the last load asked for a view wins. */
	public static void displayOptImage(String url, ImageView view, Drawable placeholder) {
		Picasso picasso = Picasso.with(view.getContext());
		if (TextUtils.isEmpty(url) || "null".equals(url)) {
			picasso.cancelRequest(view);
			view.setImageDrawable(placeholder);
			return;
		}
		RequestCreator request = picasso.load(url);
		if (placeholder != null) {
			request.placeholder(placeholder);
		}
		request.into(view);
	}

	/** 圆形头像：CircleImageView 自己裁成圆形 */
	public static void displayCircleOptImage(String url, ImageView view, Drawable placeholder) {
		displayOptImage(url, view, placeholder);
	}
}
