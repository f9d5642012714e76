/*
 * Static display formatters: money amounts, spec lists from JSON, ticket numbers grouped by four,
 * and a text length in which CJK ideographs count double.
 */
package com.app.choumei.hairstyle.util;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;

/**
 * 金额、规格、臭美券密码、昵称的格式
 */
public class MyUtils {
	/** 金额：最多两位小数，去掉末尾的0；NaN 为 "0" */
	public static String getMoneyStyle(double money) {
		// Checked first because the BigDecimal constructor throws NumberFormatException on NaN.
		if (Double.isNaN(money)) {
			return "0";
		}
		// Rounds half-up to 2 places, then strips zeros: 12.50 gives "12.5" and 3.0 gives "3".
		return new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
	}

	/** 规格 "格式名:选项"，oneLine 为一行（列表里），否则每项以 ";" 隔开 */
	public static String getStandard(Context ctx, JSONArray pricecate, boolean oneLine) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pricecate.length(); i++) {
			JSONObject cate = pricecate.optJSONObject(i);
			sb.append(cate.optString("formats_name")).append(":").append(cate.optString("format_name"))
					.append(oneLine ? " " : ";  ");
		}
		// trim removes only whitespace, so the non-oneLine result keeps its final ';', e.g. "a:b;
		// c:d;".
		return sb.toString().trim();
	}

	/** 臭美券密码每4位空一格 */
	public static String getChoumeiTicketPwdStyle(String ticketno) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ticketno.length(); i++) {
			// A space goes before every fourth character after the first, e.g. "123456789" gives
			// "1234 5678 9".
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(ticketno.charAt(i));
		}
		return sb.toString();
	}

	/** 长度：汉字算2，其他算1 */
	public static int calculateLength(String s) {
		int length = 0;
		for (int i = 0; i < s.length(); i++) {
			// A char from U+4E00 to U+9FA5 counts 2 and any other char counts 1, so "ab汉" gives 4.
			length += s.charAt(i) >= 0x4e00 && s.charAt(i) <= 0x9fa5 ? 2 : 1;
		}
		return length;
	}

	/** 昵称允许的字符：汉字、字母、数字、下划线 */
	public static String getRex() {
		// Anchored at both ends; with * an empty string also matches.
		return "^[a-zA-Z0-9_\u4e00-\u9fa5]*$";
	}
}
