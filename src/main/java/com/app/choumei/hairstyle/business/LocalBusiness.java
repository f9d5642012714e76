package com.app.choumei.hairstyle.business;

import android.content.Context;
import android.text.TextUtils;

import com.app.choumei.hairstyle.util.UserPreference;

/**
 * 本地业务数据：定位结果，登录的用户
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

	/** 登录用户的id，未登录为"" */
	public String getUserId(Context ctx) {
		return UserPreference.getUserId(ctx);
	}

	public boolean isLogin(Context ctx) {
		return !TextUtils.isEmpty(getUserId(ctx));
	}
}
