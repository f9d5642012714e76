package com.app.choumei.hairstyle.util;

import java.io.File;

/**
 * 是否安装了某个应用：看它的数据目录在不在
 */
public class Installation {
	public static boolean isInstallByread(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}
}
