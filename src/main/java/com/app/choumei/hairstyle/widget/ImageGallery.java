/*
 * A Gallery with only the inflation constructor; all behaviour is the platform widget's, with
 * deprecation warnings suppressed for the class.
 */
package com.app.choumei.hairstyle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 广告图片画廊
 */
@SuppressWarnings("deprecation")
public class ImageGallery extends Gallery {

	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
