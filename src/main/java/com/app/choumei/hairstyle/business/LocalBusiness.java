package com.app.choumei.hairstyle.business;

/**
 * 本地业务数据：定位结果
 */
public class LocalBusiness {
	/** 定位的城市、区域和地址 */
	public static String city;
	public static String region;
	public static String MyLocation;

	private static LocalBusiness instance;

	/** 经纬度，0 为没有定位 */
	public double latitude;
	public double longitude;

	public static LocalBusiness getInstance() {
		if (instance == null) {
			instance = new LocalBusiness();
		}
		return instance;
	}
}
