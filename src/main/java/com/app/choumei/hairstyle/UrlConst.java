package com.app.choumei.hairstyle;

/**
 * 接口地址。The base URL is a setting: the system property "choumei.baseUrl", or setBaseUrl.
 */
public class UrlConst {
	public static String HTTP_URL_BASE = System.getProperty("choumei.baseUrl", "http://localhost:8080/");

	public static void setBaseUrl(String baseUrl) {
		HTTP_URL_BASE = baseUrl;
	}

	/** 接口根地址，以"/"结尾 */
	public static String getPortUrl() {
		return HTTP_URL_BASE;
	}

	/** 会所图片的本地目录（传给看大图的页面） */
	public static String SALON_PATH = "/sdcard/choumei/salon/";
}
