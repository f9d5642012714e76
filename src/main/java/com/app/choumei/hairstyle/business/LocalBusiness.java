/*
 * Keeps app-wide user state: the located city, region and address in static fields, coordinates on
 * a singleton made on first use, and the logged-in user read from UserPreference on each call. It
 * also draws a star rating into image views. It starts the comment-list request through
 * PortBusiness, whose result reaches the given handle as commentlist.
 */
package com.app.choumei.hairstyle.business;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.inject.IBusinessHandle;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;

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

	/**
	 * Created on the first call and then kept for the process.
	 */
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

	/**
	 * Being logged in means having a non-empty stored user id; both null and "" count as logged
	 * out.
	 */
	public boolean isLogin(Context ctx) {
		return !TextUtils.isEmpty(getUserId(ctx));
	}

	/** 星级，如 "4.5"：整数部分为满星，余下 0.5 以上为半星，其余为空星 */
	public void setStar(String stars, View[] starViews) {
		// Example with "3.7" and five views: views one to three are full, the fourth is half since
		// 3.7 is at least 3.5, and the fifth is empty; null or text that fails to parse gives all
		// empty stars. Every view passed must be an ImageView.
		double value;
		try {
			value = Double.parseDouble(stars);
		} catch (Exception e) {
			value = 0;
		}
		for (int i = 0; i < starViews.length; i++) {
			int res = value >= i + 1 ? R.drawable.star_full : value >= i + 0.5 ? R.drawable.star_half : R.drawable.star_empty;
			((ImageView) starViews[i]).setImageResource(res);
		}
	}

	/** 评论列表（商品的，或没有商品时沙龙的），结果为 commentlist */
	public void requestComment(Context ctx, IBusinessHandle handle, String salonid, String itemid, int pageSize, int page,
			boolean isShowLoading) {
		RequestEntity entity = new RequestEntity(EBusinessType.commentlist, handle);
		entity.setUrlCut("Salon/");
		entity.getRequestParam().put("user_id", getUserId(ctx));
		// An item id takes priority: salonid is sent only when itemid is null or empty.
		if (!TextUtils.isEmpty(itemid)) {
			entity.getRequestParam().put("itemid", itemid);
		} else {
			entity.getRequestParam().put("salonid", salonid);
		}
		entity.getRequestParam().put("page", page);
		entity.getRequestParam().put("pagesize", pageSize);
		// This _@ key only controls PortBusiness's loading dialog and is never sent to the server.
		entity.getRequestParam().put("_@isShowLoading", isShowLoading);
		// The session is null, so the handle gets null as the session for commentlist.
		PortBusiness.getInstance().startBusiness(entity, null);
	}
}
