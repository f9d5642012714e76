/*
 * Sends one request to a full URL through the Volley queue shared with BaseActivity and
 * PortBusiness, and passes the body text to the callback.
 */
package com.app.choumei.hairstyle.inject;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.choumei.hairstyle.view.BaseActivity;

/**
 * 直接请求一个完整地址，把返回的原文交给回调（主线程）；失败时交给回调空串
 */
public class NetUtils {
	public interface DealJsonCallBack {
		void onCallBack(String resp);
	}

	public static void setDataLoad(Context context, String url, final DealJsonCallBack callBack, Object session, boolean get) {
		if (BaseActivity.mRequestQueue == null) {
			// The queue is made once, with the application context, if no page has made it yet.
			BaseActivity.mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		// This StringRequest constructor, which takes no method argument, sends a GET.
		BaseActivity.mRequestQueue.add(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String body) {
				callBack.onCallBack(body);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Every failure, network or HTTP status, reaches the callback as "", so a
				// successful empty body looks the same to the caller.
				callBack.onCallBack("");
			}
		}));
	}
}
