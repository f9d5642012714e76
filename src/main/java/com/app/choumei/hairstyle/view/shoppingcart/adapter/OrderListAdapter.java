/*
 * Shows the tickets from a JSON array in rows inflated from `item_order_ticket`. Each row shows
 * the "ticketno" formatted by `MyUtils.getChoumeiTicketPwdStyle` and the "itemname" field.
 * Recycled rows keep their views in a ViewHolder tag.
 */
package com.app.choumei.hairstyle.view.shoppingcart.adapter;

import org.json.JSONArray;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.MyUtils;

/**
 * 购买成功后的臭美券：券密码、项目名
 */
public class OrderListAdapter extends BaseAdapter {
	private Context context;
	private JSONArray data;

	public OrderListAdapter(Context context, JSONArray data) {
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row carries its ViewHolder in the tag, so `findViewById` runs only when a row
		// is first inflated.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_order_ticket, null);
			holder = new ViewHolder();
			holder.tv_order_ticket_no = (TextView) convertView.findViewById(R.id.tv_order_ticket_no);
			holder.tv_order_ticket_status = (TextView) convertView.findViewById(R.id.tv_order_ticket_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every entry must be a JSON object: `optJSONObject` gives null otherwise, and the
		// `optString` call on it would throw.
		holder.tv_order_ticket_no.setText(MyUtils.getChoumeiTicketPwdStyle(data.optJSONObject(position).optString("ticketno")));
		holder.tv_order_ticket_status.setText(data.optJSONObject(position).optString("itemname"));
		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	private static class ViewHolder {
		TextView tv_order_ticket_no;
		TextView tv_order_ticket_status;
	}
}
