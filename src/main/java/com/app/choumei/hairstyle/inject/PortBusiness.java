/*
 * Sends each app API request through Volley and routes the result back to the request's handle,
 * with an optional file cache and one shared loading dialog. startBusiness builds the form and
 * URL, may replay a cached reply, checks the network, shows the dialog and queues the request. The
 * Call object is Volley's listener: its callbacks close the dialog, drop results for finishing
 * Activities and pass bodies to deliver. deliver decodes the reply, writes the cache and merges
 * paged lists. The singleton's loadingCalls list is shared by startLoading, stopLoading and the
 * dialog's cancel listener.
 */
package com.app.choumei.hairstyle.inject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import cn.com.anaf.control.FK;
import cn.com.anaf.inject.FRequestEntity.ListRequestParams;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.model.net.NetUtil;
import cn.com.anaf.util.DialogUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.view.BaseActivity;

/**
 * 接口请求：参数（"_@"开头的控制键除外）发往 基础地址 + urlCut + 业务名称；
 * 回复 {"result":1,...} 交给 onSucceed，否则 onErrorResult(code, msg)，都在主线程。
 */
public class PortBusiness {
	/**
	 * Used as both the error code and the message when there is no network.
	 */
	public static final String NO_NETWORK = "无法访问网络";
	/**
	 * Reported with code "0" when a list request returns no rows.
	 */
	public static final String NO_MORE_DATA = "没有更多数据";

	private static PortBusiness instance;
	/**
	 * Posting through this handler makes cached and no-network results arrive on the main thread
	 * after startBusiness has returned.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 显示着加载框的请求 */
	private final ArrayList<Call> loadingCalls = new ArrayList<Call>();

	public static PortBusiness getInstance() {
		if (instance == null) {
			instance = new PortBusiness();
		}
		return instance;
	}

	/** One request, from its start to its one result. */
	private class Call implements Response.Listener<String>, Response.ErrorListener {
		final RequestEntity entity;
		final IBusinessHandle handle;
		final Object session;
		/**
		 * Set only when this call uses the file cache; deliver writes the cache only when this is
		 * non-null.
		 */
		String cacheKey;
		/**
		 * Stays null when the request never started because there was no network.
		 */
		Request<String> request;

		Call(RequestEntity entity, Object session) {
			this.entity = entity;
			this.handle = entity.getHandle();
			this.session = session;
		}

		boolean pageGone() {
			Context context = handle.getContext();
			// Only an Activity context is checked; any other context always gets its result.
			return context instanceof Activity && ((Activity) context).isFinishing();
		}

		@Override
		public void onResponse(String body) {
			// The dialog is released before the page check, so a finished page does not leave it
			// open.
			stopLoading(this);
			if (!pageGone()) {
				deliver(this, body, false);
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			stopLoading(this);
			if (!pageGone()) {
				// A failed request reports the same localized connection text as both code and
				// message.
				String text = handle.getContext().getString(R.string.connection_error);
				handle.onErrorResult(entity.getBusinessType(), text, text, session);
			}
		}
	}

	public void startBusiness(RequestEntity entity, Object session) {
		final Call call = new Call(entity, session);
		final Context context = call.handle.getContext();
		final EBusinessType type = entity.getBusinessType();
		MyBean params = entity.getRequestParam();
		final Map<String, String> form = new HashMap<String, String>();
		StringBuilder query = new StringBuilder();
		for (String key : params.keySet()) {
			// Keys starting with _@ control this method and are never sent, and null values go out
			// as "": {page=2, _@method=GET} gives the query page=2.
			if (!key.startsWith("_@")) {
				String value = params.get(key) == null ? "" : String.valueOf(params.get(key));
				form.put(key, value);
				query.append(query.length() == 0 ? "" : "&").append(encode(key)).append('=').append(encode(value));
			}
		}
		// Only the exact string GET selects GET; any other value, or none, posts the form.
		boolean get = "GET".equals(params.get("_@method"));
		// Example: urlCut Salon/ with type commentlist gives the base address followed by
		// Salon/commentlist.
		String url = UrlConst.getPortUrl() + entity.getUrlCut() + type.name();
		if (params.get("_@cacheType") == FK.request.control.CacheType.ShowCacheAndNet && entity.getListParams() == null) {
			// The key includes the full query, so the same call with other parameters gets its own
			// file; list requests are never cached.
			call.cacheKey = url + "?" + query;
			final String cached = readCache(context, call.cacheKey);
			if (cached != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A cached reply is delivered with isCache true and the network reply
						// still follows, so the handle can get onSucceed twice; this path does not
						// check whether the page is finishing.
						deliver(call, cached, true);
					}
				});
			}
		}
		// Without a network no request is made and no dialog is shown; a cached reply posted above
		// still arrives first, since posts run in order.
		if (!NetUtil.isNetworkAvailable(context)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					call.handle.onErrorResult(type, NO_NETWORK, NO_NETWORK, call.session);
				}
			});
			return;
		}
		// GET carries the query in the URL; POST sends the same pairs as the form body through
		// getParams.
		call.request = new StringRequest(get ? Request.Method.GET : Request.Method.POST, get ? url + "?" + query : url, call, call) {
			@Override
			protected Map<String, String> getParams() {
				return form;
			}
		};
		// Volley's own HTTP cache is off, so only this class's file cache is used.
		call.request.setShouldCache(false);
		// Each attempt waits 20 seconds, with one retry and a backoff multiplier of 1, so the
		// retry also waits 20 seconds.
		call.request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
		// The dialog shows unless _@isShowLoading is exactly Boolean.FALSE; a missing key shows
		// it.
		if (!Boolean.FALSE.equals(params.get("_@isShowLoading"))) {
			startLoading(call, context);
		}
		if (BaseActivity.mRequestQueue == null) {
			// The queue is shared with BaseActivity and NetUtils and is made here if none exists
			// yet.
			BaseActivity.mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		BaseActivity.mRequestQueue.add(call.request);
	}

	/** Decodes a reply body; a later page's rows are appended to the previous reply, which is delivered. */
	private void deliver(Call call, String body, boolean isCache) {
		EBusinessType type = call.entity.getBusinessType();
		JSONObject response;
		try {
			// A body that is not JSON is reported the same way as a connection error.
			response = new JSONObject(body);
		} catch (JSONException e) {
			String text = call.handle.getContext().getString(R.string.connection_error);
			call.handle.onErrorResult(type, text, text, call.session);
			return;
		}
		if (response.optInt("result") != 1) {
			// The code comes from "code" when present, else from "result": {"result":0,"msg":"m"}
			// gives onErrorResult with code "0" and message "m".
			String code = response.has("code") ? response.optString("code") : String.valueOf(response.opt("result"));
			call.handle.onErrorResult(type, code, response.optString("msg"), call.session);
			return;
		}
		// Only successful network replies are cached; a reply read from the cache is never written
		// back.
		if (call.cacheKey != null && !isCache) {
			writeCache(call.handle.getContext(), call.cacheKey, body);
		}
		ListRequestParams list = call.entity.getListParams();
		if (list != null) {
			JSONArray rows = response.optJSONArray(list.listKey);
			// A missing or empty row array ends paging with NO_MORE_DATA instead of onSucceed.
			if (rows == null || rows.length() == 0) {
				call.handle.onErrorResult(type, "0", NO_MORE_DATA, call.session);
				return;
			}
			JSONArray loaded = list.lastResponse == null ? null : list.lastResponse.optJSONArray(list.listKey);
			if (loaded != null) {
				// If the previous reply holds 10 rows, a page of 5 is appended to give 15, the
				// other keys take the new page's values, and the previous reply object itself is
				// delivered.
				for (int i = 0; i < rows.length(); i++) {
					loaded.put(rows.opt(i));
				}
				for (Iterator<String> keys = response.keys(); keys.hasNext();) {
					String key = keys.next();
					if (!key.equals(list.listKey)) {
						try {
							list.lastResponse.put(key, response.opt(key));
						} catch (JSONException e) {
							// a key from a JSONObject is never null
						}
					}
				}
				response = list.lastResponse;
			}
		}
		call.handle.onSucceed(type, isCache, response, call.session);
	}

	/** One loading dialog for all requests that ask for it; cancelling it cancels them all. */
	private void startLoading(Call call, Context context) {
		// Only the first waiting call shows the dialog; later calls join the list.
		if (loadingCalls.isEmpty()) {
			DialogUtils.showLoading(context, context.getString(R.string.loading), true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// The list is copied and cleared before the requests are cancelled, and each
					// cancelled call's handle gets onCancel; Volley delivers no response for a
					// cancelled request.
					ArrayList<Call> cancelled = new ArrayList<Call>(loadingCalls);
					loadingCalls.clear();
					for (Call c : cancelled) {
						c.request.cancel();
						c.handle.onCancel(c.entity.getBusinessType(), c.session);
					}
				}
			});
		}
		loadingCalls.add(call);
	}

	private void stopLoading(Call call) {
		// remove returns false for calls that never showed the dialog, so they cannot close it for
		// others; the dialog closes when the last waiting call finishes.
		if (loadingCalls.remove(call) && loadingCalls.isEmpty()) {
			DialogUtils.closeLoading();
		}
	}

	private static String encode(String s) {
		try {
			// UTF-8 is always available in Java, so the catch only turns the checked exception
			// into an unchecked one.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static File cacheFile(Context context, String key) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			// The file name is "port_" plus the MD5 of the key in hex, so a key of any length maps
			// to a short file name in the app cache directory.
			return new File(context.getCacheDir(), "port_" + new BigInteger(1, md5).toString(16));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String readCache(Context context, String key) {
		File file = cacheFile(context, key);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			// Reads the whole file into memory; any IOException counts as no cache.
			byte[] bytes = new byte[(int) file.length()];
			int read = 0;
			while (read < bytes.length) {
				read += in.read(bytes, read, bytes.length - read);
			}
			in.close();
			return new String(bytes, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	private static void writeCache(Context context, String key, String body) {
		try {
			// Overwrites any earlier reply stored for the same key.
			FileOutputStream out = new FileOutputStream(cacheFile(context, key));
			out.write(body.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			// the cache is only a first view; the network reply was delivered anyway
		}
	}
}
