/*
 * Stores the logged-in user's profile under fixed keys in the private "user" preferences. saveUser
 * writes all of them in one commit, while the getters and setters each read or replace a single
 * key. Defaults differ by key: user_id, img, username and mobilephone fall back to "", nickname to
 * null and the numbers to 0, so an empty check has to match the field.
 */
package com.app.choumei.hairstyle.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录用户的资料，保存在本机
 */
public class UserPreference {
	private static SharedPreferences sp(Context ctx) {
		return ctx.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	public static void saveUser(Context ctx, String user_id, String uatoken, String nickname, String img, String grade,
			String mobilephone, String username, int sex, int hair_type, String area, String birthday, float money,
			int costgrade) {
		// All puts go on one editor and are applied together by the single commit.
		sp(ctx).edit().putString("user_id", user_id).putString("uatoken", uatoken).putString("nickname", nickname)
				.putString("img", img).putString("grade", grade).putString("mobilephone", mobilephone)
				.putString("username", username).putInt("sex", sex).putInt("hair_type", hair_type)
				.putString("area", area).putString("birthday", birthday).putFloat("money", money)
				.putInt("costgrade", costgrade).commit();
	}

	public static String getUserId(Context ctx) {
		// Returns "" until saveUser has stored an id.
		return sp(ctx).getString("user_id", "");
	}

	public static String getNickname(Context ctx) {
		// Unlike the other strings, a missing nickname comes back as null, not "".
		return sp(ctx).getString("nickname", null);
	}

	public static void setNickname(Context ctx, String nickname) {
		sp(ctx).edit().putString("nickname", nickname).commit();
	}

	public static String getImg(Context ctx) {
		return sp(ctx).getString("img", "");
	}

	public static int getCostgrade(Context ctx) {
		return sp(ctx).getInt("costgrade", 0);
	}

	public static void setCostgrade(Context ctx, int costgrade) {
		sp(ctx).edit().putInt("costgrade", costgrade).commit();
	}

	public static float getMoney(Context ctx) {
		return sp(ctx).getFloat("money", 0);
	}

	public static void setMoney(Context ctx, float money) {
		sp(ctx).edit().putFloat("money", money).commit();
	}

	public static String getUsername(Context ctx) {
		return sp(ctx).getString("username", "");
	}

	public static String getMobilephone(Context ctx) {
		return sp(ctx).getString("mobilephone", "");
	}

	public static void setHasPwd(Context ctx, int hasPwd) {
		sp(ctx).edit().putInt("haspwd", hasPwd).commit();
	}

	public static void setHasCostPwd(Context ctx, int hasCostPwd) {
		sp(ctx).edit().putInt("hascostpwd", hasCostPwd).commit();
	}

	/**
	 * haspwd and hascostpwd are written only by their own setters, never by saveUser, and read 0
	 * until set.
	 */
	public static int getHasPwd(Context ctx) {
		return sp(ctx).getInt("haspwd", 0);
	}

	public static int getHasCostPwd(Context ctx) {
		return sp(ctx).getInt("hascostpwd", 0);
	}
}
