/*
 * Treats an app as installed when its data directory under /data/data exists.
 */
package com.app.choumei.hairstyle.util;

import java.io.File;

/**
 * 应用是否已安装
 */
public class Installation {

	/** 读应用的数据目录判断是否已安装（无需Context） */
	public static boolean isInstallByread(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}
}
