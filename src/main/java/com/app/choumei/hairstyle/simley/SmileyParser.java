/*
 * Lazily creates one shared parser bound to the application context, and covers each known smiley
 * code in a text with an image span. CODES and ICONS are parallel arrays, so index i of one pairs
 * with index i of the other and both must stay the same length.
 */
package com.app.choumei.hairstyle.simley;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.app.choumei.hairstyle.MyApplication;
import com.app.choumei.hairstyle.R;

/**
 * 表情代码（如[微笑]）转成图片
 */
public class SmileyParser {
	private static final String[] CODES = { "[微笑]", "[大笑]", "[流泪]" };
	private static final int[] ICONS = { R.drawable.smiley_0, R.drawable.smiley_1, R.drawable.smiley_2 };
	private static SmileyParser instance;
	private Context context;

	private SmileyParser(Context context) {
		this.context = context;
	}

	public static SmileyParser getInstance() {
		if (instance == null) {
			instance = new SmileyParser(MyApplication.getInstance());
		}
		return instance;
	}

	public CharSequence addSmileySpans(CharSequence text) {
		SpannableStringBuilder sb = new SpannableStringBuilder(text);
		String s = text.toString();
		for (int i = 0; i < CODES.length; i++) {
			int at = s.indexOf(CODES[i]);
			while (at >= 0) {
				sb.setSpan(new ImageSpan(context, ICONS[i]), at, at + CODES[i].length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The search resumes after the matched code, so "[微笑][微笑]" gets two spans, at 0–4
				// and 4–8.
				at = s.indexOf(CODES[i], at + CODES[i].length());
			}
		}
		return sb;
	}
}
