/*
 * Binds a JSON array of consumption records to list rows, one row per array entry. getView reuses
 * inflated rows through a holder kept in the view tag. It reads each record with org.json opt
 * getters, so missing keys give defaults instead of exceptions, and hands each value to a small
 * setter. The whatPage flag, fixed at construction, picks the evaluate button's text, target page
 * and analytics event, and also the red-packet button's event. Row and button clicks open other
 * pages through PageManage, passing the record's ids as intent extras.
 */
package com.app.choumei.hairstyle.view.my.expense.adpter;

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
import com.app.choumei.hairstyle.util.MyUtils;
import com.app.choumei.hairstyle.util.UMenuWeiXinAndCircleShareUtils;
import com.app.choumei.hairstyle.util.UmengCountUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpenseCalendarAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Backing records; each entry is read as a JSONObject with keys such as salonid, itemid,
	 * use_time and order_ticket_id.
	 */
	private JSONArray data;
	/**
	 * Replaced on every red-packet click, so it holds only the share menu opened most recently.
	 */
	private UMenuWeiXinAndCircleShareUtils share;
	private  int whatPage;//判断是哪一个页面 0待评价  1已评价
	public ExpenseCalendarAdapter(Context context, JSONArray data, int whatPage) {
		this.context = context;
		this.data = data;
		this.whatPage = whatPage;
	}

	@Override
	public int getCount() {
		// Row count is the array length; there are no extra header or footer rows.
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		// opt returns null instead of throwing when the position is out of range.
		return data.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHodler viewHodler;
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_my_expense_calendar, null);
			viewHodler = new ViewHodler();
			viewHodler.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
			viewHodler.tv_consumption_itme = (TextView) convertView.findViewById(R.id.tv_consumption_itme);
			viewHodler.tv_choumei_pwd = (TextView) convertView.findViewById(R.id.tv_choumei_pwd);
			viewHodler.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			viewHodler.tv_consumption_time = (TextView) convertView.findViewById(R.id.tv_consumption_time);
			viewHodler.btn_evaluate_deteails = (Button) convertView.findViewById(R.id.btn_evaluate_deteails);
			viewHodler.btn_red_packet = (Button) convertView.findViewById(R.id.btn_red_packet);
			viewHodler.standard = (TextView) convertView.findViewById(R.id.standard);
			viewHodler.layout_shop = (RelativeLayout) convertView.findViewById(R.id.layout_shop);
			viewHodler.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		// An entry that is not a JSONObject yields null, and the row is then returned without
		// rebinding.
		JSONObject obj = data.optJSONObject(position);
		if (obj != null) {
			// These locals are final so the anonymous click listeners below can capture them.
			final String slonid = obj.optString("salonid");
			final String itemid = obj.optString("itemid");
			setShopName(viewHodler.tv_shop_name, obj.optString("salonname"));
			final String itemname = obj.optString("itemname");
			setItemName(viewHodler.tv_consumption_itme, itemname);
			// A missing hasrule reads as 0 and a missing pricecate as null, and either one leads
			// to the "not" text.
			setStandard(viewHodler.standard, obj.optJSONArray("pricecate"), obj.optInt("hasrule"));
			// optDouble gives NaN when price_dis is absent.
			setTotalMoney(viewHodler.tv_total, obj.optDouble("price_dis"));
			setChoumeiPwd(viewHodler.tv_choumei_pwd, obj.optString("ticketno"));
			setConsumptionTime(viewHodler.tv_consumption_time, obj.optString("use_time"));
			
			final String flowid = obj.optString("order_ticket_id");
			final String time = obj.optString("use_time");
			// Listeners are set again on every bind, replacing those left by the record that last
			// used this recycled row.
			setEvaluateButton(viewHodler.btn_evaluate_deteails, itemname, flowid, time);
			setRedPacket(viewHodler.btn_red_packet, obj.optInt("ispacket"), obj.optString("packeturl"));
			viewHodler.layout_shop.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("salonId", slonid);
						intent.putExtras(bundle);
						PageManage.toPageKeepOldPageState(PageDataKey.salonHome, intent);
					}
			});
			viewHodler.layout_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("itemid", itemid);
						intent.putExtras(bundle);
						PageManage.toPageKeepOldPageState(PageDataKey.itemDetail, intent);
					}
			});
		}
		return convertView;
	}

	/**
	 * Shows R.string.not when hasrule is 0 or the price category array is null or empty. Otherwise
	 * the array is formatted by MyUtils.getStandard.
	 */
	private void setStandard(TextView standard, JSONArray jsonArray, int hasrule) {
		if(hasrule==0||jsonArray==null||jsonArray.length()==0){
			standard.setText(context.getString(R.string.not));
		}else{
			standard.setText(MyUtils.getStandard(context, jsonArray,true
					));
		}
	}
	/**
	 * 设置是否显示红包按钮(0,不显示  1,显示)
	 */
	private void setRedPacket(Button btn_red_packet, int isPacket, final String packeturl) {
		// A missing ispacket reads as 0, which hides the button. Values other than 0 or 1 leave
		// its visibility and listener as they were.
		switch (isPacket) {
		case 0:
			btn_red_packet.setVisibility(View.GONE);
			break;
		case 1:
			btn_red_packet.setVisibility(View.VISIBLE);
			btn_red_packet.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only whatPage 1 logs the first event; 0 and any other value log the second.
					if(whatPage==1){
						UmengCountUtils.onEvent(context, "U4-0-0_W_4-5-1-1");
					}else{
						UmengCountUtils.onEvent(context, "U4-0-0_W_4-5-2-1");
					}
					String shreContent = context.getString(R.string.shre_content);
					String shreTitle = context.getString(R.string.shre_title);
					// packeturl is passed as the share link, and the argument before it is an
					// empty string.
					share = new UMenuWeiXinAndCircleShareUtils(context,shreContent,"",packeturl,shreTitle);
					share.showMyUMenuDialog();
				}
			});
			break;

		default:
			break;
		}
	}

	private void setEvaluateButton(Button btn_evaluate_deteails, final String itemname, final String flowid,
			final String time) {
		// whatPage 0 opens the evaluate page with the item name, ticket id and use time. Value 1
		// opens the evaluation details with only the ticket id. Other values leave the button's
		// text and listener unchanged.
		switch (whatPage) {
		case 0:
			btn_evaluate_deteails.setText(context.getResources().getString(R.string.evaluate));
			btn_evaluate_deteails.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UmengCountUtils.onEvent(context, "U4-0-0_W_4-5-2-2");
					Intent intent = new Intent();
					intent.putExtra("itemname", itemname);
					intent.putExtra("order_ticket_id", flowid);
					intent.putExtra("use_time", time);
					PageManage.toPageKeepOldPageState(PageDataKey.evaluate, intent);
				}
			});
			break;
		case 1:
			btn_evaluate_deteails.setText(context.getResources().getString(R.string.check_evaluate));
			btn_evaluate_deteails.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UmengCountUtils.onEvent(context, "U4-0-0_W_4-5-1-2");
					Intent intent = new Intent();
					intent.putExtra("order_ticket_id", flowid);
					PageManage.toPageKeepOldPageState(PageDataKey.evaluateDetails, intent);
				}
			});
			break;

		default:
			break;
		}
	}

	/**
	 * The raw use_time string is appended unformatted after the resource label.
	 */
	private void setConsumptionTime(TextView tv_consumption_time, String consumption_time) {
		tv_consumption_time
				.setText(context.getResources().getString(R.string.consumption_time) + consumption_time);

	}

	/**
	 * The ticket number is restyled by MyUtils.getChoumeiTicketPwdStyle before it is appended to
	 * the label.
	 */
	private void setChoumeiPwd(TextView tv_choumei_pwd, String ticketno) {
		tv_choumei_pwd.setText(context.getResources().getString(R.string.choumei_pwd)
				+ MyUtils.getChoumeiTicketPwdStyle(ticketno));

	}

	private void setTotalMoney(TextView tv_total, double price_dis) {
		tv_total.setText(MyUtils.getMoneyStyle(price_dis));

	}

	/**
	 * Maps a hair length code: 1, 2 and 3 give the short, middle and long texts, while 0 and any
	 * other value give the "other" text.
	 */
	private void setHairStyle(TextView tv_hair_style, int hairSize) {
		switch (hairSize) {
		case 0:
			tv_hair_style.setText(context.getResources().getString(R.string.hair_other));
			break;
		case 1:
			tv_hair_style.setText(context.getResources().getString(R.string.hair_shot));
			break;
		case 2:
			tv_hair_style.setText(context.getResources().getString(R.string.hair_middle));
			break;
		case 3:
			tv_hair_style.setText(context.getResources().getString(R.string.hair_long));
			break;
		default:
			tv_hair_style.setText(context.getResources().getString(R.string.hair_other));
			break;
		}
	}

	private void setItemName(TextView tv_consumption_itme, String itemname) {
		tv_consumption_itme.setText(itemname);

	}

	private void setShopName(TextView tv_shop_name, String salonname) {
		tv_shop_name.setText(salonname);

	}

	/**
	 * Caches a row's child views so that findViewById runs only when the row is first inflated.
	 */
	static class ViewHodler {
		TextView tv_shop_name;
		TextView tv_consumption_itme;
		TextView tv_choumei_pwd;
		TextView tv_total;
		TextView tv_consumption_time;
		Button btn_evaluate_deteails;
		Button btn_red_packet;
		TextView standard;
		RelativeLayout layout_shop;
		RelativeLayout layout_item;

	}
}
