package com.app.choumei.hairstyle;

import java.io.File;

/**
 * 接口地址。The base URL is a setting: the system property "choumei.baseUrl", or setBaseUrl.
 */
public class UrlConst {
	public static String HTTP_URL_BASE = System.getProperty("choumei.baseUrl", "http://localhost:8080/");

	/** 本地目录，以"/"结尾；由 initDirs 设在应用文件目录下（头像、看大图的 filePath、发型包） */
	public static String HeadPortraitDir, SALON_PATH, zipDir, unZipDir;
	/** 评价图片看大图的本地目录 */
	public static String PIC_PATH;

	/** 应用下载页 */
	public static String downloadURL = HTTP_URL_BASE + "page/download";

	public static void setBaseUrl(String baseUrl) {
		HTTP_URL_BASE = baseUrl;
		downloadURL = baseUrl + "page/download";
	}

	/** 接口根地址，以"/"结尾 */
	public static String getPortUrl() {
		return HTTP_URL_BASE;
	}

	/** 店铺分享链接，后接 salonId */
	public static String getSalonShare() {
		return HTTP_URL_BASE + "page/salon?salonid=";
	}

	public static void initDirs(File root) {
		HeadPortraitDir = root + "/head/";
		SALON_PATH = root + "/salon/";
		zipDir = root + "/zip/";
		unZipDir = root + "/unzip/";
		PIC_PATH = root + "/pic/";
	}
}
