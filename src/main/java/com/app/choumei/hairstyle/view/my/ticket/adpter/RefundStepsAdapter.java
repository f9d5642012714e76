/*
 * Binds refund progress steps to item_refund_step rows, each with the step's text and time. A null
 * array gives zero rows.
 */
package com.app.choumei.hairstyle.view.my.ticket.adpter;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;

/**
 * 退款进度：每步的说明和时间；没有步骤（null）时为空
 */
public class RefundStepsAdapter extends BaseAdapter {
	private Context context;
	private JSONArray data;

	public RefundStepsAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// With null data the count is 0, so getView and getItem are never asked for a row.
		return data == null ? 0 : data.length();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused without a holder, so the two text views are looked up on every bind.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_refund_step, null);
		}
		// Reads "content" and "time"; a missing key shows as an empty string.
		JSONObject step = data.optJSONObject(position);
		((TextView) convertView.findViewById(R.id.tv_refund_step)).setText(step.optString("content"));
		((TextView) convertView.findViewById(R.id.tv_refund_step_time)).setText(step.optString("time"));
		return convertView;
	}
}
