/*
 * Receives the results of PortBusiness requests; session is the object given to startBusiness,
 * passed back unchanged.
 */
package com.app.choumei.hairstyle.inject;

import android.content.Context;

import org.json.JSONObject;

import com.app.choumei.hairstyle.business.EBusinessType;

/**
 * 接口请求的结果回调，都在主线程
 */
public interface IBusinessHandle {
	/**
	 * Supplies the context for strings and the loading dialog; an Activity that is finishing stops
	 * network results from being delivered.
	 */
	Context getContext();

	void onSucceed(EBusinessType businessType, boolean isCache, JSONObject response, Object session);

	void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo, Object session);

	void onCancel(EBusinessType businessType, Object session);
}
