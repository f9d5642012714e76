/*
 * Stand-in for the outside framework cn.com.anaf (can't be had), written from the app's calls:
 * page navigation. Pages are registered by key; the opened pages form a stack, the current
 * page on top. Calls from another thread run on the main thread.
 */
package cn.com.anaf.manage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.LogUtil;

public class PageManage {
	private static class Page {
		final int key;
		final Class<?> cls;
		Activity activity;
		Intent pending; // the intent the page gets when it is created

		Page(int key, Class<?> cls) {
			this.key = key;
			this.cls = cls;
		}
	}

	private static final HashMap<Integer, Class<? extends Activity>> pages = new HashMap<Integer, Class<? extends Activity>>();
	private static final ArrayList<Page> stack = new ArrayList<Page>();
	private static Context appContext;

	public static void register(int key, Class<? extends Activity> cls) {
		pages.put(key, cls);
	}

	public static void toPageKeepOldPageState(int key) {
		toPageKeepOldPageState(key, null);
	}

	/** Opens a new page of the key on top; the current page stays below with its state. */
	public static void toPageKeepOldPageState(final int key, final Intent intent) {
		if (onMainThread(new Runnable() {
			public void run() {
				toPageKeepOldPageState(key, intent);
			}
		})) {
			return;
		}
		Class<? extends Activity> cls = pages.get(key);
		if (cls == null) {
			LogUtil.e("PageManage", "no page for key " + key);
			return;
		}
		Context from = appContext;
		for (Page page : stack) {
			if (page.activity != null) {
				from = page.activity;
			}
		}
		Intent launch = intent == null ? new Intent() : new Intent(intent);
		launch.setClass(from, cls);
		// the page data of the key goes along as extras the intent does not have
		MyBean data = DataManage.peek(key);
		if (data != null) {
			for (String name : data.keySet()) {
				Object value = data.get(name);
				if (!launch.hasExtra(name) && (value instanceof String || value instanceof Integer || value instanceof Long
						|| value instanceof Double || value instanceof Float || value instanceof Boolean)) {
					launch.putExtras(extra(name, value));
				}
			}
		}
		if (!(from instanceof Activity)) {
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// pushed again before it was created: one page, with the later intent
		Page top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (top != null && top.key == key && top.activity == null) {
			top.pending = launch;
			return;
		}
		Page page = new Page(key, cls);
		page.pending = launch;
		stack.add(page);
		from.startActivity(launch);
	}

	public static void toPage(int key) {
		toPage(key, null);
	}

	/**
	 * Goes back to the page of the key when it is open (closing the pages above it) and hands it
	 * the intent (onNewIntent), else opens it.
	 */
	public static void toPage(final int key, final Intent intent) {
		if (onMainThread(new Runnable() {
			public void run() {
				toPage(key, intent);
			}
		})) {
			return;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Page page = stack.get(i);
			if (page.key == key) {
				while (stack.size() > i + 1) {
					close(stack.size() - 1);
				}
				if (intent != null && page.activity != null) {
					Intent again = new Intent(intent).setClass(page.activity, page.cls);
					again.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					page.activity.startActivity(again);
				}
				return;
			}
		}
		toPageKeepOldPageState(key, intent);
	}

	/** Closes the current page. */
	public static void goBack() {
		if (onMainThread(new Runnable() {
			public void run() {
				goBack();
			}
		})) {
			return;
		}
		if (!stack.isEmpty()) {
			close(stack.size() - 1);
		}
	}

	/** Closes the page below the current one; the first page stays. */
	public static void popTobPage() {
		if (onMainThread(new Runnable() {
			public void run() {
				popTobPage();
			}
		})) {
			return;
		}
		if (stack.size() > 2) {
			close(stack.size() - 2);
		}
	}

	/** The key of the page below the current one, -1 if none. */
	public static int getBackPageKey() {
		return stack.size() < 2 ? -1 : stack.get(stack.size() - 2).key;
	}

	/** A page is created: it takes the oldest record opened for its class, or a new one on top. Returns its key, -1 if unregistered. */
	public static int onPageCreated(Activity activity) {
		appContext = activity.getApplicationContext();
		for (Page page : stack) {
			if (page.activity == null && page.cls == activity.getClass()) {
				page.activity = activity;
				if (page.pending != null) {
					activity.setIntent(page.pending);
				}
				return page.key;
			}
		}
		int key = -1;
		for (Map.Entry<Integer, Class<? extends Activity>> entry : pages.entrySet()) {
			if (entry.getValue() == activity.getClass()) {
				key = entry.getKey();
			}
		}
		Page page = new Page(key, activity.getClass());
		page.activity = activity;
		stack.add(page);
		return key;
	}

	public static void onPageFinished(final Activity activity) {
		if (onMainThread(new Runnable() {
			public void run() {
				onPageFinished(activity);
			}
		})) {
			return;
		}
		for (int i = 0; i < stack.size(); i++) {
			if (stack.get(i).activity == activity) {
				close(i);
				return;
			}
		}
	}

	/** Off the main thread: posts the call to the main thread and returns true. */
	private static boolean onMainThread(Runnable call) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return false;
		}
		new Handler(Looper.getMainLooper()).post(call);
		return true;
	}

	private static Bundle extra(String name, Object value) {
		Bundle bundle = new Bundle();
		if (value instanceof String) {
			bundle.putString(name, (String) value);
		} else if (value instanceof Integer) {
			bundle.putInt(name, (Integer) value);
		} else if (value instanceof Long) {
			bundle.putLong(name, (Long) value);
		} else if (value instanceof Double) {
			bundle.putDouble(name, (Double) value);
		} else if (value instanceof Float) {
			bundle.putFloat(name, (Float) value);
		} else {
			bundle.putBoolean(name, (Boolean) value);
		}
		return bundle;
	}

	private static void close(int index) {
		Page page = stack.remove(index);
		boolean keyOpen = false;
		for (Page other : stack) {
			keyOpen |= other.key == page.key;
		}
		if (!keyOpen) {
			DataManage.release(page.key);
		}
		if (page.activity != null && !page.activity.isFinishing()) {
			page.activity.finish();
		}
	}
}
