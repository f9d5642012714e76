/*
 * Builds the size picker for ItemDetailActivity: one vertical row per format category, holding a
 * label and one tappable text view per entry of its "detail" array. State is held in the activity,
 * not here. Rows read `selections` and `hideButton` (one boolean array per category, indexed by
 * option), and each row stores its option views in `activity.views` at the row's position. A tap
 * writes the category's selection array in place and reports the choice through `setStylePrice`. A
 * new selection also calls `hideButton`, so the activity can mark the options that cannot be
 * combined with it.
 */
package com.app.choumei.hairstyle.view.salon.adapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.view.salon.ItemDetailActivity;

/**
 * 选择码数：一行一个规格类别（formats_name），下面是它的选项；选中的高亮，不能组合的隐藏
 */
public class StyleListAdapter extends BaseAdapter {
	private ItemDetailActivity activity;
	private JSONArray data;

	public StyleListAdapter(ItemDetailActivity activity, JSONArray data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		return data.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// `convertView` is never reused, so each refresh builds the row and its option views again
		// and stores the new views in `activity.views`.
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(20, 10, 20, 10);
		JSONObject cate = data.optJSONObject(position);
		TextView tv_name = new TextView(activity);
		tv_name.setText(cate.optString("formats_name"));
		tv_name.setTextColor(activity.getResources().getColor(R.color.text_color));
		row.addView(tv_name);
		LinearLayout layout_options = new LinearLayout(activity);
		row.addView(layout_options);
		final JSONArray detail = cate.optJSONArray("detail");
		// Precondition: both arrays for this position must be at least as long as `detail`, or
		// indexing by k throws. The click handler below writes into `select` itself.
		final boolean[] select = activity.selections.get(position);
		boolean[] hide = activity.hideButton.get(position);
		List<TextView> options = new ArrayList<TextView>();
		for (int k = 0; k < detail.length(); k++) {
			final int index = k;
			final JSONObject option = detail.optJSONObject(k);
			TextView tv_option = new TextView(activity);
			tv_option.setText(option.optString("format_name"));
			tv_option.setPadding(20, 10, 20, 10);
			tv_option.setTextColor(activity.getResources().getColor(select[k] ? R.color.white : R.color.text_color));
			tv_option.setBackgroundResource(select[k] ? R.color.title_bg : R.color.view_bg);
			tv_option.setVisibility(hide[k] ? View.GONE : View.VISIBLE);
			tv_option.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String id = option.optString("salon_item_format_id");
					String name = option.optString("format_name");
					// Tapping the option that is already selected clears it, tells the activity
					// with false, and redraws the list.
					if (select[index]) {
						// 取消选择
						select[index] = false;
						activity.setStylePrice(id, name, position, false);
						notifyDataSetChanged();
					} else {
						// Makes the choice single within the category: with three options and
						// index 1, `select` becomes {false, true, false}.
						for (int i = 0; i < select.length; i++) {
							select[i] = i == index;
						}
						activity.setStylePrice(id, name, position, true);
						activity.hideButton(id, position, true);
					}
				}
			});
			options.add(tv_option);
			layout_options.addView(tv_option);
		}
		// Replaces the stored option views for a position already present. A new position is
		// appended, which lands at the right index only when `views` already holds exactly
		// `position` entries.
		if (activity.views.size() > position) {
			activity.views.set(position, options);
		} else {
			activity.views.add(options);
		}
		return row;
	}
}
