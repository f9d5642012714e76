/*
 * Returns the external cache directory, or the internal one when there is none, and creates it if
 * it is missing; the mkdirs result is not checked.
 */
package com.app.choumei.hairstyle.util;

import android.content.Context;

import java.io.File;

public class SaveOrLoadImage {
	/** 外部缓存目录，没有外部存储时用内部缓存目录 */
	public static File getExternalCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		dir.mkdirs();
		return dir;
	}
}
