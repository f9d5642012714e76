/*
 * Shows a red text bar placed right after a given view inside that view's parent. The bar goes
 * away after 3 seconds, or sooner when clearCroutonsForActivity is called for its Activity.
 */
package com.app.choumei.hairstyle.crouton;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面内的提示条：插在指定视图下方，3秒后消失
 */
public class Crouton {
	/**
	 * Holds every bar still on screen across all Activities, so the early clear can find them;
	 * each bar leaves the list when it is removed.
	 */
	private static final List<TextView> shown = new ArrayList<TextView>();

	public static void showBelow(Activity activity, CharSequence text, int viewId) {
		View anchor = activity.findViewById(viewId);
		final TextView tv = new TextView(activity);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundColor(0xFFE04040);
		tv.setPadding(0, 20, 0, 20);
		// The anchor must exist in the Activity and have a ViewGroup parent; index + 1 puts the
		// bar directly after it among its siblings.
		ViewGroup parent = (ViewGroup) anchor.getParent();
		parent.addView(tv, parent.indexOfChild(anchor) + 1, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		shown.add(tv);
		tv.postDelayed(new Runnable() {
			@Override
			public void run() {
				remove(tv);
			}
		}, 3000);
	}

	public static void clearCroutonsForActivity(Activity activity) {
		// Loops over a copy because remove changes shown.
		for (TextView tv : new ArrayList<TextView>(shown)) {
			if (tv.getContext() == activity) {
				remove(tv);
			}
		}
	}

	private static void remove(TextView tv) {
		// Both the timer and an early clear can reach the same bar, so a bar that is already
		// detached is only dropped from the list.
		if (tv.getParent() != null) {
			((ViewGroup) tv.getParent()).removeView(tv);
		}
		shown.remove(tv);
	}
}
