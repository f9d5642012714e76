/*
 * Reuses OrderListAdapter rows for tickets of paid orders and changes only the status text after
 * the parent has bound the row.
 */
package com.app.choumei.hairstyle.view.my.order.adpter;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.view.shoppingcart.adapter.OrderListAdapter;

/**
 * 已付款订单的臭美券：券密码、状态（行与购买成功页的相同）
 */
public class OrderChoumeiTicketAdapter extends OrderListAdapter {

	public OrderChoumeiTicketAdapter(Context context, JSONArray data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent inflates or reuses the row and fills it first; the status is set afterwards,
		// so it replaces anything the parent put there.
		convertView = super.getView(position, convertView, parent);
		// The cast assumes every entry the parent's getItem returns is a JSONObject.
		JSONObject ticket = (JSONObject) getItem(position);
		TextView tv_order_ticket_status = (TextView) convertView.findViewById(R.id.tv_order_ticket_status);
		// 退款的券带 status（6 退款中，7 已退款）
		switch (ticket.optInt("status")) {
		case 6:
			tv_order_ticket_status.setText(R.string.refunding);
			break;
		case 7:
			tv_order_ticket_status.setText(R.string.refunded);
			break;
		// Any other status, including a missing one (optInt gives 0), shows the unconsumed label.
		default:
			tv_order_ticket_status.setText(R.string.choumei_ticket_no_pay);
			break;
		}
		return convertView;
	}
}
