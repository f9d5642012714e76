package com.app.choumei.hairstyle.view.my.order.adpter;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.MyUtils;

/**
 * 已付款订单的臭美券：券密码、状态
 */
public class OrderChoumeiTicketAdapter extends BaseAdapter {
	private Context context;
	private JSONArray data;

	public OrderChoumeiTicketAdapter(Context context, JSONArray data) {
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_order_ticket, null);
			holder = new ViewHolder();
			holder.tv_order_ticket_no = (TextView) convertView.findViewById(R.id.tv_order_ticket_no);
			holder.tv_order_ticket_status = (TextView) convertView.findViewById(R.id.tv_order_ticket_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject ticket = data.optJSONObject(position);
		holder.tv_order_ticket_no.setText(MyUtils.getChoumeiTicketPwdStyle(ticket.optString("ticketno")));
		// 退款的券带 status（6 退款中，7 已退款）
		switch (ticket.optInt("status")) {
		case 6:
			holder.tv_order_ticket_status.setText(R.string.refunding);
			break;
		case 7:
			holder.tv_order_ticket_status.setText(R.string.refunded);
			break;
		default:
			holder.tv_order_ticket_status.setText(R.string.choumei_ticket_no_pay);
			break;
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_order_ticket_no;
		TextView tv_order_ticket_status;
	}
}
