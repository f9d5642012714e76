package com.app.choumei.hairstyle;

import java.io.File;

/**
 * 接口地址。The base URL is a setting: the system property "choumei.baseUrl", or setBaseUrl.
 */
public class UrlConst {
	public static String HTTP_URL_BASE = System.getProperty("choumei.baseUrl", "http://localhost:8080/");

	/** 本地目录，以"/"结尾；由 initDirs 设在应用文件目录下 */
	public static String HeadPortraitDir, zipDir, unZipDir;

	public static void setBaseUrl(String baseUrl) {
		HTTP_URL_BASE = baseUrl;
	}

	/** 接口根地址，以"/"结尾 */
	public static String getPortUrl() {
		return HTTP_URL_BASE;
	}

	public static void initDirs(File root) {
		HeadPortraitDir = root + "/head/";
		zipDir = root + "/zip/";
		unZipDir = root + "/unzip/";
	}
}
