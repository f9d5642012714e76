/*
 * A plain ImageView with the code and XML constructors; nothing is overridden, so it draws exactly
 * as ImageView does.
 */
package com.app.choumei.hairstyle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片控件，网络图片由ImageLoderUtils加载
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
