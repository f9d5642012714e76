/*
 * Binds ticket JSON objects to item_choumei_ticket rows through a cached holder. whatPage decides
 * whether each row shows a refund status image.
 */
package com.app.choumei.hairstyle.view.my.ticket.adpter;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.MyUtils;

/**
 * 臭美券列表：店名·项目、券密码、购买时间；whatPage 1（退款）另有退款状态图
 */
public class ChoumeiTicketAdapter extends BaseAdapter {
	private Context context;
	/**
	 * 1 shows the refund status image; any other value hides it.
	 */
	private int whatPage;
	private JSONArray data;

	/**
	 * Holds a row's views in its tag, so a reused row skips the findViewById lookups.
	 */
	static class ViewHodler {
		TextView tv_shop_name, tv_chouemi_pwd, tv_shopping_time;
		ImageView iv_choumei_ticket_item;
	}

	public ChoumeiTicketAdapter(Context context, int whatPage, JSONArray data) {
		this.context = context;
		this.whatPage = whatPage;
		this.data = data;
	}

	@Override
	public int getCount() {
		// Unlike the null-tolerant adapters, this one expects data to be non-null.
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		return data.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_choumei_ticket, null);
			hodler = new ViewHodler();
			hodler.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
			hodler.tv_chouemi_pwd = (TextView) convertView.findViewById(R.id.tv_chouemi_pwd);
			hodler.tv_shopping_time = (TextView) convertView.findViewById(R.id.tv_shopping_time);
			hodler.iv_choumei_ticket_item = (ImageView) convertView.findViewById(R.id.iv_choumei_ticket_item);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		JSONObject item = data.optJSONObject(position);
		// Shop name and item name joined by a middle dot; a missing key gives an empty string from
		// optString.
		hodler.tv_shop_name.setText(item.optString("salonname") + "·" + item.optString("itemname"));
		// The ticket number is formatted by MyUtils.getChoumeiTicketPwdStyle before it is shown.
		hodler.tv_chouemi_pwd.setText(MyUtils.getChoumeiTicketPwdStyle(item.optString("ticketno")));
		hodler.tv_shopping_time.setText(item.optString("add_time"));
		// Visibility is set in both branches because rows are reused across positions; otherwise a
		// recycled row would keep its last setting.
		if (whatPage == 1) {
			hodler.iv_choumei_ticket_item.setVisibility(View.VISIBLE);
			// Status 7 shows the refunded image; any other value, including 6 or a missing status,
			// shows the refunding image.
			hodler.iv_choumei_ticket_item.setBackgroundResource(item.optInt("status") == 7 ? R.drawable.choumeiquan_yituikuan_red
					: R.drawable.choumeiquan_tuikuanzhong_red);
		} else {
			hodler.iv_choumei_ticket_item.setVisibility(View.GONE);
		}
		return convertView;
	}
}
