/*
 * Turns a JSON array of order objects into rows of an order list, one row per element. Each row
 * shows the salon name, item, total price, quantity and logo. The row's button either opens the
 * order page or is hidden, depending on whatPage. Tapping the shop area opens the salon home page
 * for that order's salon. Inflated rows are reused through a holder kept in the view tag.
 */
package com.app.choumei.hairstyle.view.my.order.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.util.MyUtils;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.widget.MyImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderAdapter extends BaseAdapter {

	private Context context;
	/**
	 * When 0, each row's button opens the order page with that order's id and serial. When 1, the
	 * button is hidden. Any other value leaves the button untouched.
	 */
	private int whatPage;

	/**
	 * Caches a row's child views so the findViewById lookups run only when a row is first
	 * inflated.
	 */
	static class ViewHodler {

		TextView tv_my_order_shop, tv_my_order_item, tv_my_order_total, tv_my_order_number;

		MyImageView iv_my_order_shop;

		Button btn_my_order;

		RelativeLayout layout_shop;

	}

	private JSONArray data;

	public MyOrderAdapter(Context context,int whatPage, JSONArray data) {
		this.context = context;
		this.whatPage=whatPage;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		// opt returns null for an index outside the array instead of throwing.
		return data.opt(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, not order ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHodler hodler;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_my_order,
					null);
			hodler = new ViewHodler();
			
			hodler.tv_my_order_shop = (TextView) convertView
					.findViewById(R.id.tv_my_order_shop);
			hodler.btn_my_order = (Button) convertView
					.findViewById(R.id.btn_my_order);

			hodler.tv_my_order_item = (TextView) convertView
					.findViewById(R.id.tv_my_order_item);

			hodler.tv_my_order_total = (TextView) convertView
					.findViewById(R.id.tv_my_order_total);

			hodler.tv_my_order_number = (TextView) convertView
					.findViewById(R.id.tv_my_order_number);

			hodler.iv_my_order_shop = (MyImageView) convertView
					.findViewById(R.id.iv_my_order_shop);
			hodler.layout_shop = (RelativeLayout) convertView
					.findViewById(R.id.layout_shop);
			// The holder travels with the view, so the else branch can recover it when the row is
			// recycled.
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		
		// optString yields an empty string for a missing key, so these values, and the extras
		// built from them, can be empty.
		JSONObject item=data.optJSONObject(position);
		final String orderid=item.optString("orderid");
		final String ordersn=item.optString("ordersn");
		final String salonid=item.optString("salonid");
		
		switch (whatPage) {
			case 0:
				// A new listener is attached on every bind, so a recycled row acts on its current
				// order rather than a previous one.
				hodler.btn_my_order.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//自定义事件统计
						UmengCountUtils.onEvent(context, "U4-0-0_W_4-3-1-1-1");
						Intent intent=new Intent();
						Bundle bundle=new Bundle();
						bundle.putString("orderid",orderid);
						bundle.putString("ordersn",ordersn);
						intent.putExtras(bundle);
						PageManage.toPageKeepOldPageState(PageDataKey.commonOrderOk, intent);
				   }
				});
				break;
			case 1:
				hodler.btn_my_order.setVisibility(View.GONE);
				break;
	   }
		hodler.tv_my_order_shop.setText(item
				.optString("salonname"));
		hodler.tv_my_order_item.setText(item
				.optString("itemname"));
		hodler.tv_my_order_total.setText(MyUtils
				.getMoneyStyle(item.optDouble("priceall")));
		hodler.tv_my_order_number.setText(item
				.optString("num"));
		String logo = item.optString("logo");
		hodler.iv_my_order_shop.setTag(logo);
		// A JSON null read through optString comes back as the text "null", so that text is
		// treated like an empty logo and the placeholder image is shown.
		if (logo != null && !"".equals(logo) && !"null".equals(logo)) {
			ImageLoderUtils.displayOptImage(logo, hodler.iv_my_order_shop,
					convertView.getResources().getDrawable(R.drawable.zhanweitu));
		} else {
			hodler.iv_my_order_shop.setImageResource(R.drawable.zhanweitu);
		}
		
		hodler.layout_shop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				// The extra key is "salonId", while the JSON key is "salonid".
				bundle.putString("salonId",salonid);
				intent.putExtras(bundle);
				PageManage.toPageKeepOldPageState(PageDataKey.salonHome, intent);
			}
		});
		return convertView;
	}

}
