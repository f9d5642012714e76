/*
 * Shows one salon item and lets the user collect it, pick its formats and quantity, share it, call
 * or navigate to the salon, and go on to ordering. getCenterView reads itemid from the intent,
 * binds the views, then sends the detail and comment requests. Their replies come back through
 * onSucceed and onErrorResult, which route by business type to setData, setCollectionData and
 * setCommentData. For an item with formats (hasRule 1), setData builds per-category arrays from
 * the pricecate and pricelist data, and setStylePrice and hideButton keep the chosen ids, names,
 * prices and hidden options in step. Quantity and unit price live in styleNumber and currentPrice,
 * which setPrice turns into the shown texts; the order page receives itemid, styleId and num.
 */
package com.app.choumei.hairstyle.view.salon;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.DataManage;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.AndroidUtils;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.bean.TopicImage;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.CallUpUtils;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.util.Installation;
import com.app.choumei.hairstyle.util.ShareMenuShowUtil;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.util.Util;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.salon.adapter.StyleListAdapter;
import com.app.choumei.hairstyle.widget.CircleImageView;
import com.app.choumei.hairstyle.widget.MyImageView;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail page for one salon item. Its state is filled by the detail response and then changed by
 * taps on the format panel, the quantity buttons and the collect icon.
 */
public class ItemDetailActivity extends BaseActivity {

	private LinearLayout layout_back;
	private TextView tv_title;
	private Button btn_title_right;
	private MyImageView iv_item_detail_logo;

	private TextView tv_item_detail_name;
	private TextView tv_item_detail_price;
	private TextView tv_item_detail_price_ori;
	private TextView tv_item_detail_buynum;

	private RelativeLayout layout_item_detail_choose_style;
	private TextView tv_item_detail_choose_style;

	private TextView tv_item_detail_summary;

	private RelativeLayout layout_item_detail_to_web;
	private LinearLayout layout_item_detail_salon;
	private TextView tv_item_detail_salon_name;
	private TextView tv_item_detail_salon_addr;
	private TextView tv_item_detail_distance;

	private LinearLayout layout_item_detail_call;

	private RelativeLayout layout_item_detail_sub;
	private TextView tv_item_detail_sub;
	private TextView tv_buy_summary;

	private ImageView iv_item_detail_collection;
	private Button btn_item_detail_buy;

	private LinearLayout layout_item_detail_comment;
	private TextView tv_item_detail_comment;
	private LinearLayout layout_item_comment;
	private TextView tv_to_all_comment;
	
	//选择码数
	private RelativeLayout layout_item_detail_style;
	private MyImageView iv_item_style_img;
	private ImageView iv_item_style_close;
	private TextView tv_item_style_price;
	private TextView tv_item_style_price_ori;
	private TextView tv_item_style_hint;
	private ListView list_item_style;
	private Button btn_item_style_ok;
	private RelativeLayout layout_item_style_number;
	private Button  btn_style_number_sub;
	private TextView tv_style_number;
	private Button btn_style_number_add;
	public List<List<TextView>> views;
	
	//码数尾
	private Button  btn_number_sub;
	private TextView tv_number;
	private Button btn_number_add;
	
	//出错
	private LinearLayout layout_data_error;
	private TextView tv_data_error;
	/**
	 * Logo URL from the detail response, used for both item images and as the share image.
	 */
	private String logoUrl;
	/**
	 * Salon phone number dialled by the call row; stays empty until the detail response arrives.
	 */
	private String tel = "";
	/**
	 * The "item" object of the detail response; its is_collect field is kept current by
	 * setCollectionData, and the whole object is handed to the photo-text page.
	 */
	private JSONObject item;
	/**
	 * Collect state from the server: 1 is drawn as collected, 0 and 2 as not collected; onClick
	 * flips it before the request and onErrorResult flips it back.
	 */
	private int isCollect = 0;
	/**
	 * Never changed in this class, so the photo-text page always receives 0.
	 */
	private int priceIndex = 0;
	private String salonId = "";

	private String itemid = "";
	/**
	 * The "pricecate" array: one entry per format category, each with a "formats_name" and a
	 * "detail" array of options carrying "salon_item_format_id".
	 */
	private JSONArray pricecateData;
	/**
	 * The "pricelist" object, keyed by the option ids of a full combination joined with commas in
	 * category order; each value holds salon_norms_id, price_dis and price.
	 */
	private JSONObject priceListData;
	/**
	 * Each pricelist key split on commas, so key[j] is the option id for category j of that
	 * combination.
	 */
	public List<String[] > priceKeyList;
	public int[] selectPos;
	/**
	 * One boolean per option per category, true where that option is picked; only categories with
	 * a non-empty detail array get an entry.
	 */
	public List<boolean[]> selections;
	/**
	 * Same shape as selections; true marks an option that no pricelist combination allows together
	 * with the current pick.
	 */
	public List<boolean[]> hideButton;
	public String[] styleIds;
	
	/**
	 * Quantity ordered; doSub keeps it at 1 or more, doAdd has no upper limit.
	 */
	private int styleNumber = 1;
	/**
	 * Discounted unit price parsed from price_dis; setPrice multiplies it by styleNumber for the
	 * panel total.
	 */
	private double currentPrice = 0;
	/**
	 * Price text shown while no format is picked, either one price or a min~max range.
	 */
	private String noSelectPrice = "";
	private String noSelectPriceOri = "";
	/**
	 * Original price text as sent by the server, shown struck through.
	 */
	private String oldPrice = "0.00";
	/**
	 * Picked option id per category, indexed like pricecateData, with "" for a category that has
	 * no pick.
	 */
	public String[] selectIdList;
	/**
	 * Picked option name per category, kept in step with selectIdList.
	 */
	private String[] selectNameList;
	/**
	 * salon_norms_id of the picked full combination; cleared at the start of each setStylePrice,
	 * so it is empty until the joined ids match a pricelist key.
	 */
	private String selectId = "";
	/**
	 * Comma-joined option ids of the preset combination from the "current" object, which setStyle
	 * marks as picked.
	 */
	private String currentSelect = "";
	/**
	 * Comma-joined names of the picked options, shown on the detail row and the panel hint.
	 */
	private String currentName = "";
	/**
	 * True until the format panel has been opened once; while true, toOrder only opens the panel
	 * instead of checking the picks.
	 */
	private boolean firstIn = true;
	/**
	 * Salon latitude, longitude and address used to build the map directions request.
	 */
	private double addrlati_d;
	private double addrlong_d;
	private String salonAdrr = null;
	/**
	 * 1 when the item has formats to choose; any other value takes the direct order path.
	 */
	private int hasRule;
	private StyleListAdapter styleAdapter;
	
	private ShareMenuShowUtil menuShowUtil;
	private ArrayList<TopicImage> salonPhotoList;
	private ArrayList<TopicImage> commentPhotoList;
	private String shareUrl;
	
	@Override
	protected View getTopView() {
		// Title bar with a back button and a share button on the right.
		View view = getLayoutInflater().inflate(R.layout.view_title, null);
		initTop(view);
		return view;
	}

	/**
	 * Order matters: init binds the views and initData sets itemid before request sends it, and
	 * both requests answer into views that must already exist.
	 */
	protected View getCenterView() {
		View view = getLayoutInflater().inflate(R.layout.activity_item_detail,
				null);
		init(view);
		initData();
		request();
		// Comment request for this item; the reply is handled under commentlist in onSucceed.
		LocalBusiness.getInstance().requestComment(this, this, "", itemid, 5, 1, false);
		// Created with empty share fields; shareContent fills URL, text, title and image at tap
		// time.
		menuShowUtil = new ShareMenuShowUtil(this, "", "", "", "", false, 1, "");
		return view;
	}

	private void initData() {
		// Without extras itemid stays ""; a bundle lacking the "itemid" key makes Bundle.getString
		// return null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			itemid = bundle.getString("itemid");
		}
	}

	/**
	 * One handler for every view that registers this activity as its listener in initTop, init and
	 * the two footers; the base class sees each click first.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_item_detail_collection:
			// Collecting needs a logged-in user; otherwise the login dialog is shown and the state
			// is left untouched.
			if (!LocalBusiness.getInstance().isLogin(this)) {
				Util.showLoginDialog(this, 19);
				return;
			}
			// The flag is flipped before the request so requestCollect can send add or del. The
			// server value 2, drawn as not collected, is added like 0. The icon and item only
			// change once the request succeeds, in setCollectionData.
			if (isCollect != 1) {
				//UMENG_COUNT
				UmengCountUtils.onEvent(ItemDetailActivity.this, "U4-0-0_DP_2-6-9");
				isCollect = 1;
			} else {
				//UMENG_COUNT
				UmengCountUtils.onEvent(ItemDetailActivity.this, "U4-0-0_DP_2-6-10");
				isCollect = 0;
			}
			requestCollect();
			break;
		case R.id.btn_item_detail_buy:
			//UMENG_COUNT
			UmengCountUtils.onEvent(ItemDetailActivity.this, "U4-0-0_DP_2-6-5");
			// Items without formats go straight to the order page; selectId is still "" here
			// because setStylePrice only runs for items with formats.
			if(hasRule!= 1){
				MyBean bean = DataManage.LookupPageData(PageDataKey.submitOrder);
				bean.put("itemid", itemid);
				bean.put("styleId", selectId);
				bean.put("num", styleNumber);

				PageManage.toPageKeepOldPageState(PageDataKey.submitOrder);
			}else{
				// An empty format label means nothing is picked yet, so the panel opens and
				// firstIn is cleared, letting the next confirm run the checks in toOrder.
				if(TextUtils.isEmpty(tv_item_detail_choose_style.getText().toString())){
					layout_item_detail_style.setVisibility(View.VISIBLE);
					firstIn = false;
				}else{
					toOrder();
				}
			}
			break;
		case R.id.layout_item_detail_choose_style:
			// Opening the panel also refreshes the detail label and the panel hint from
			// currentName.
			layout_item_detail_style.setVisibility(View.VISIBLE);
			tv_item_detail_choose_style.setText(currentName);
			tv_item_style_hint.setText(currentName);
			firstIn = false;
			break;
		case R.id.layout_item_detail_to_web:
			// The photo-text page reads the full item JSON and priceIndex from its page data.
			MyBean bean = DataManage.LookupPageData(PageDataKey.photoTextDetail);
			
			bean.put("item", item);
			bean.put("priceIndex", priceIndex);
			PageManage.toPage(PageDataKey.photoTextDetail);
			break;
		case R.id.layout_item_detail_call:
			UmengCountUtils.onEvent(ItemDetailActivity.this, "U4-0-0_DP_2-6-7");
			CallUpUtils.callUpBySystem(this, tel);
			break;
		case R.id.layout_item_detail_salon:
			Intent intent = new Intent();
			try {
			 // Builds a Baidu Map app URI for driving directions to the salon's coordinates with
			 // the address URL-encoded; if parsing fails the empty Intent created above is kept.
			 intent = Intent.getIntent("intent://map/direction?name=" +"我的位置"+
					"&" + "destination=latlng:"
					+ addrlati_d + ","
					+ addrlong_d
					+ "|"
					+ Uri.encode(salonAdrr)
					+"&mode=driving&region="
					+ "深圳"
					+ "&referer=Autohome|GasStation#" + "Intent;scheme="
					+ "bdapp;package=com.baidu.BaiduMap;end");
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			// With the map app installed the app intent is started; otherwise the same route is
			// opened as a web page through a VIEW intent.
			if(Installation.isInstallByread("com.baidu.BaiduMap")){
			    startActivity(intent);
			}else{
				 Intent implicit_intent = new Intent(
		 			 "android.intent.action.VIEW",
					Uri.parse("http://api.map.baidu.com/direction?origin=我的位置&destination=latlng:"+addrlati_d + ","+ addrlong_d+"|"+Uri.encode(salonAdrr)+"&mode=navigation&region=深圳&output=html&src=com.app.choumei.hairstyle"));
		                startActivity(implicit_intent);
			}
			break;
		case R.id.layout_item_detail_sub:
			//UMENG_COUNT
			UmengCountUtils.onEvent(ItemDetailActivity.this, "U4-0-0_DP_2-6-8");
			// The sub-salon list receives salonId through intent extras rather than through page
			// data like the other pages.
			Intent subListIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("salonId", salonId);
			subListIntent.putExtras(bundle);

			PageManage.toPageKeepOldPageState(PageDataKey.salonSubList, subListIntent);
			break;
		// Tapping the panel backdrop closes it just like the close icon.
		case R.id.layout_item_detail_style:
			layout_item_detail_style.setVisibility(View.GONE);
			break;
		case R.id.iv_item_style_close:
			layout_item_detail_style.setVisibility(View.GONE);
			break;
		case R.id.btn_item_style_ok:
			toOrder();
			break;
		// The quantity buttons of the no-format row and of the format list footer share doSub and
		// doAdd, so both labels always show the same styleNumber.
		case R.id.btn_style_number_sub:
			doSub();
			break;
		case R.id.btn_style_number_add:
			doAdd();
			break;
		case R.id.layout_back:
			PageManage.goBack();
			break;
		case R.id.tv_to_all_comment:
			//UMENG_COUNT
			UmengCountUtils.onEvent(ItemDetailActivity.this, "U4-0-0_DP_2-6-12");
			toAllComment();
			break;
		case R.id.btn_number_sub:
			doSub();
			break;
		case R.id.btn_number_add:
			doAdd();
			break;
		case R.id.btn_title_right:
			// Shares the item name, the share_url and the logo from the detail response; before
			// that reply these can still be empty or null.
			shareContent(tv_item_detail_name.getText().toString(), shareUrl,logoUrl);
			break;
			
		default:
			break;
		}
	}
	
	private void shareContent(String content,String url,String imgUrl) {
		// The share text resource is applied only when it is non-empty; the title is always the
		// item name followed by the title suffix resource.
		menuShowUtil.setCallBackUrl(url);
		if(!TextUtils.isEmpty(getString(R.string.item_share_content))){
			menuShowUtil.setShareContent(getString(R.string.item_share_content));
		}
		menuShowUtil.setShareTitle(content+getString(R.string.item_share_title));
		menuShowUtil.setShareImgUrl(imgUrl);
		menuShowUtil.showShareMenu();
    }

	/**
	 * Three outcomes: the first call only opens the panel; later calls toast the first category
	 * without a pick while selectId is empty, or open the order page once a full combination is
	 * matched. When every category has a pick but the joined ids match no pricelist key, none of
	 * the branches shows anything.
	 */
	private void toOrder(){
		if(firstIn){
			layout_item_detail_style.setVisibility(View.VISIBLE);
			tv_item_detail_choose_style.setText(currentName);
			tv_item_style_hint.setText(currentName);
			firstIn = false;
		}else{
			if(TextUtils.isEmpty(selectId)){
				
				if(selectIdList.length > 0){
					for(int i= 0; i < selectIdList.length; i ++){
						if(TextUtils.isEmpty(selectIdList[i])){
							// Category i of pricecateData lines up with selectIdList[i], so its
							// formats_name names the missing pick in the toast.
							String name = pricecateData.optJSONObject(i).optString("formats_name");
							DialogUtils.showToast(ItemDetailActivity.this, getString(R.string.item_style_error, name));
							break;
						}
					}
				}
			}else{
				MyBean bean = DataManage.LookupPageData(PageDataKey.submitOrder);
				bean.put("itemid", itemid);
				bean.put("styleId", selectId);
				bean.put("num", styleNumber);

				PageManage.toPageKeepOldPageState(PageDataKey.submitOrder);
			}
			
		}
	
	}
	
	/**
	 * Opens the full comment list for this item through page data.
	 */
	private void toAllComment(){
		MyBean bean = DataManage.LookupPageData(PageDataKey.allEvaluation);
		bean.put("itemid", itemid);

		PageManage.toPageKeepOldPageState(PageDataKey.allEvaluation);
	}
	private void initTop(View view) {
		layout_back = (LinearLayout) view.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(R.string.item_detail);

		btn_title_right = (Button) view.findViewById(R.id.btn_title_right);
		btn_title_right.setOnClickListener(this);
		btn_title_right.setText(R.string.zone_list_share);
		btn_title_right.setVisibility(View.VISIBLE);
	}

	private void init(View view) {
		// Binds every view of the detail layout and the format panel and registers this activity
		// as click listener where a tap is handled in onClick.
		iv_item_detail_logo = (MyImageView) view
				.findViewById(R.id.iv_item_detail_logo);

		tv_item_detail_name = (TextView) view
				.findViewById(R.id.tv_item_detail_name);

		tv_item_detail_price = (TextView) view
				.findViewById(R.id.tv_item_detail_price);

		tv_item_detail_price_ori = (TextView) view
				.findViewById(R.id.tv_item_detail_price_ori);

		tv_item_detail_buynum = (TextView) view
				.findViewById(R.id.tv_item_detail_buynum);

		layout_item_detail_choose_style = (RelativeLayout) view
				.findViewById(R.id.layout_item_detail_choose_style);
		layout_item_detail_choose_style.setOnClickListener(this);
		tv_item_detail_choose_style = (TextView) view
				.findViewById(R.id.tv_item_detail_choose_style);

		tv_item_detail_summary = (TextView) view
				.findViewById(R.id.tv_item_detail_summary);

		layout_item_detail_to_web = (RelativeLayout) view
				.findViewById(R.id.layout_item_detail_to_web);
		layout_item_detail_to_web.setOnClickListener(this);
		layout_item_detail_salon = (LinearLayout) view
				.findViewById(R.id.layout_item_detail_salon);
		layout_item_detail_salon.setOnClickListener(this);
		tv_item_detail_salon_name = (TextView) view
				.findViewById(R.id.tv_item_detail_salon_name);

		tv_item_detail_salon_addr = (TextView) view
				.findViewById(R.id.tv_item_detail_salon_addr);

		tv_item_detail_distance = (TextView) view
				.findViewById(R.id.tv_item_detail_distance);

		layout_item_detail_call = (LinearLayout) view
				.findViewById(R.id.layout_item_detail_call);
		layout_item_detail_call.setOnClickListener(this);

		layout_item_detail_sub = (RelativeLayout) view
				.findViewById(R.id.layout_item_detail_sub);
		layout_item_detail_sub.setOnClickListener(this);

		tv_item_detail_sub = (TextView) view
				.findViewById(R.id.tv_item_detail_sub);

		tv_buy_summary = (TextView) view.findViewById(R.id.tv_buy_summary);

		iv_item_detail_collection = (ImageView) view
				.findViewById(R.id.iv_item_detail_collection);
		iv_item_detail_collection.setOnClickListener(this);

		btn_item_detail_buy = (Button) view
				.findViewById(R.id.btn_item_detail_buy);
		btn_item_detail_buy.setOnClickListener(this);

		layout_item_detail_comment = (LinearLayout) view
				.findViewById(R.id.layout_item_detail_comment);
		tv_item_detail_comment = (TextView) view
				.findViewById(R.id.tv_item_detail_comment);

		layout_item_comment = (LinearLayout) view
				.findViewById(R.id.layout_item_comment);
		//选择码数
		layout_item_detail_style = (RelativeLayout) view.findViewById(R.id.layout_item_detail_style);
		layout_item_detail_style.setOnClickListener(this);
		
		iv_item_style_img = (MyImageView) view.findViewById(R.id.iv_item_style_img);
		iv_item_style_close = (ImageView) view.findViewById(R.id.iv_item_style_close);
		iv_item_style_close.setOnClickListener(this);
		tv_item_style_price = (TextView) view.findViewById(R.id.tv_item_style_price);
		
		tv_item_style_price_ori = (TextView) view.findViewById(R.id.tv_item_style_price_ori);
		
		tv_item_style_hint = (TextView) view.findViewById(R.id.tv_item_style_hint);
		list_item_style = (ListView) view.findViewById(R.id.list_item_style);
		btn_item_style_ok = (Button) view.findViewById(R.id.btn_item_style_ok);
		btn_item_style_ok.setOnClickListener(this);
		layout_item_style_number = (RelativeLayout) view.findViewById(R.id.layout_item_style_number);
		btn_style_number_sub = (Button) view.findViewById(R.id.btn_style_number_sub);
		btn_style_number_sub.setOnClickListener(this);
		tv_style_number = (TextView) view.findViewById(R.id.tv_style_number);
		
		btn_style_number_add = (Button) view.findViewById(R.id.btn_style_number_add);
		btn_style_number_add.setOnClickListener(this);
		//出错
		layout_data_error = (LinearLayout) view
				.findViewById(R.id.layout_data_error);
		tv_data_error = (TextView) view.findViewById(R.id.tv_data_error);
		// Shows the starting quantity of 1.
		tv_style_number.setText(styleNumber +"");
		
	}
	//评价尾
	private void initCommentFooter(){
		View view = getLayoutInflater().inflate(R.layout.view_comment_footer,
				null);
		tv_to_all_comment = (TextView) view.findViewById(R.id.tv_to_all_comment);
		tv_to_all_comment.setOnClickListener(this);
		layout_item_comment.addView(view);
	}
	
	//码数尾
	private void initStyleFooter(){
		View view = getLayoutInflater().inflate(R.layout.view_style_list_footer,
				null);
		
		btn_number_sub = (Button) view.findViewById(R.id.btn_number_sub);
		btn_number_sub.setOnClickListener(this);
		tv_number = (TextView) view.findViewById(R.id.tv_number);
		
		btn_number_add = (Button) view.findViewById(R.id.btn_number_add);
		btn_number_add.setOnClickListener(this);
		tv_number.setText(styleNumber +"");
		list_item_style.addFooterView(view);
	}

	private void request() {
		// Detail request with user, item and the current location; the reply is handled under
		// detail in onSucceed and onErrorResult.
		RequestEntity re = new RequestEntity(EBusinessType.detail, this);
		re.setUrlCut("Salonitem/");
		MyBean bean = re.getRequestParam();
		bean.put("user_id", LocalBusiness.getInstance().getUserId(this));
		bean.put("itemid", itemid);
		bean.put("addrlati", LocalBusiness.getInstance().latitude+"");
		bean.put("addrlong", LocalBusiness.getInstance().longitude+"");
		PortBusiness.getInstance().startBusiness(re, null);
	}

	private void requestCollect() {
		// Sends "add" when the flag was just set to 1 and "del" when set to 0; onClick only ever
		// leaves 0 or 1 before calling this.
		RequestEntity re = new RequestEntity(EBusinessType.collect, this);
		re.setUrlCut("Salonitem/");
		MyBean bean = re.getRequestParam();
		bean.put("user_id", LocalBusiness.getInstance().getUserId(this));
		bean.put("itemid", itemid);
		if (isCollect == 1) {
			bean.put("type", "add");
		} else if (isCollect == 0) {
			bean.put("type", "del");
		}
		PortBusiness.getInstance().startBusiness(re, null);
	}

	/**
	 * Shows the panel total as unit price times quantity rounded to cents, for example 58.0 × 3
	 * gives 174.0 and 19.9 × 3 gives 59.7 (default double text). The detail price always shows the
	 * unit price. The struck-through original price is not multiplied.
	 */
	private void setPrice(){
		// Rounding is needed because the double product carries tiny errors, such as
		// 59.69999999999999, that would otherwise be shown.
		double current = Math.round(currentPrice * styleNumber * 100) / 100.0;
		tv_item_style_price.setText(getString(R.string.money) + current);
		tv_item_detail_price.setText(getString(R.string.money) + currentPrice);
		
		// The original price is shown exactly as the server sent it, struck through on both the
		// detail page and the panel.
		SpannableString oldPrice_sp = new SpannableString(getString(R.string.money) +oldPrice);
		oldPrice_sp.setSpan(new StrikethroughSpan(), 0, oldPrice_sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_item_detail_price_ori.setText(oldPrice_sp);
		tv_item_style_price_ori.setText(oldPrice_sp);
	}
	/**
	 * The quantity never drops below 1. The disabled minus icon is set only when a tap arrives
	 * while the quantity is already 1. The footer views exist only for an item with formats, hence
	 * the checks.
	 */
	private void doSub(){
		if(styleNumber > 1){
			styleNumber--;
			setPrice();
			if(btn_number_sub != null){
				btn_number_sub.setBackgroundResource(R.drawable.btn_submit_order_subtract);
			}
		}else{
			if(btn_number_sub != null){
				btn_number_sub.setBackgroundResource(R.drawable.btn_minus_disabled);
			}
		}
		
		// Both quantity labels are refreshed whatever button was tapped, because the footer label
		// exists only for items with formats.
		if(tv_number != null){
			tv_number.setText(styleNumber +"");
		}
		tv_style_number.setText(styleNumber +"");
	}
	private void doAdd(){
		// No upper limit; each tap recomputes the total through setPrice and refreshes both
		// quantity labels.
		styleNumber++;
		setPrice();
		if(tv_number != null){
			tv_number.setText(styleNumber +"");
		}
		tv_style_number.setText(styleNumber +"");
	}
	private void setData(JSONObject response) {
		// A null response leaves every view as bound in init.
		if(response != null){
			item = response.optJSONObject("item");
			if (item != null) {
				logoUrl = item.optString("logo");
				// The same logo goes into the detail header and the format panel, with the same
				// placeholder.
				ImageLoderUtils.displayOptImage(logoUrl, iv_item_detail_logo,getResources().getDrawable(R.drawable.zhanweitu));
				ImageLoderUtils.displayOptImage(logoUrl, iv_item_style_img,getResources().getDrawable(R.drawable.zhanweitu));
				shareUrl=item.optString("share_url");
				tv_item_detail_name.setText(item.optString("itemname"));
				tv_item_detail_buynum.setText(getString(R.string.salon_home_buynum, item.optInt("salenum")));
				
				tv_item_detail_summary.setText(item.optString("desc"));
				
				isCollect = item.optInt("is_collect");
				// Values other than 0, 1 and 2 leave the icon as laid out.
				switch (isCollect){
				case 0://未收藏
					iv_item_detail_collection.setBackgroundResource(R.drawable.xiangmuxiangqing_shoucang);
					break;
				case 1://已收藏
					iv_item_detail_collection.setBackgroundResource(R.drawable.xiangmuxiangqing_yishoucang);
					break;
				case 2:
					iv_item_detail_collection.setBackgroundResource(R.drawable.xiangmuxiangqing_shoucang);
					break;
				}
				
				// Fills salonPhotoList from the item's image URLs.
				setSalonPhoto(item.optJSONArray("imgsrc"));
				
				String minPrice = item.optString("minPrice");
				String maxPrice = item.optString("maxPrice");
				// Equal bounds give a single price, otherwise a range: minPrice "58" and maxPrice
				// "98" give the money symbol followed by "58~98". setStylePrice shows these texts
				// when nothing is picked.
				if(TextUtils.equals(minPrice, maxPrice)){
					noSelectPrice = getString(R.string.money) + minPrice;
				}else{
					noSelectPrice = getString(R.string.money) + minPrice+ "~"+ maxPrice;
				}
				String minPriceOri = item.optString("minPriceOri");
				String maxPriceOri = item.optString("maxPriceOri");
				if(TextUtils.equals(minPriceOri, maxPriceOri)){
					noSelectPriceOri = getString(R.string.money) + minPriceOri;
				}else{
					noSelectPriceOri = getString(R.string.money) +minPriceOri+ "~"+ maxPriceOri;
				}
			}
			
			// Stays 0 without a salon object, which hides the sub-salon row below.
			int ischain = 0;
			JSONObject salon = response.optJSONObject("salon");
			if (salon != null) {
				addrlati_d = salon.optDouble("addrlati");
				addrlong_d = salon.optDouble("addrlong");
				salonAdrr = salon.optString("addr");
				tv_item_detail_salon_name.setText(salon.optString("salonname"));
				tv_item_detail_salon_addr.setText(salonAdrr);
				tv_item_detail_distance.setText(salon.optString("dist"));
				
				salonId = salon.optString("salonid");
				tel = salon.optString("tel");
				
				ischain = salon.optInt("ischain");
				String buyremark = salon.optString("buyremark");
				// An empty buyremark keeps the text from the layout.
				if(!TextUtils.isEmpty(buyremark)){
					tv_buy_summary.setText(buyremark);
				}
			}
			hasRule = response.optInt("hasrule");
			// Items with formats show the chooser row and the option list, and move the quantity
			// controls into the list footer.
			if(hasRule == 1){
				layout_item_detail_choose_style.setVisibility(View.VISIBLE);
				layout_item_style_number.setVisibility(View.GONE);
				list_item_style.setVisibility(View.VISIBLE);
				priceListData = response.optJSONObject("pricelist");
				// names() returns null for an empty object, leaving priceKeyList unset.
				JSONArray priceListKeyList = priceListData.names();
				if(priceListKeyList != null && priceListKeyList.length() > 0){
					priceKeyList = new ArrayList<String[]>();
					for(int i =0; i< priceListKeyList.length(); i++){
						String keys = priceListKeyList.optString(i);
						// A key such as "12,40" becomes ["12", "40"], so index 0 is the option of
						// category 0 and index 1 the option of category 1.
						String[] key = keys.split(",");
						priceKeyList.add(key);
					}
				}
				
				pricecateData = response.optJSONArray("pricecate");
				if(pricecateData!= null && pricecateData.length() >0){
					selectIdList = new String[pricecateData.length()];
					selectNameList = new String[pricecateData.length()];
					// Filled with "" so setStylePrice can join them and toOrder can test each
					// category for a missing pick.
					Arrays.fill(selectIdList, "");
					Arrays.fill(selectNameList, "");
					selections = new ArrayList<boolean[]>();
					hideButton = new ArrayList<boolean[]>();
					views = new ArrayList<List<TextView>>();
					for(int i = 0; i < pricecateData.length(); i ++){
						JSONArray detailData = pricecateData.optJSONObject(i).optJSONArray("detail");
						// A category whose detail array is empty gets no entry, which shifts the
						// later lists against pricecateData; the selection code assumes each
						// category has options.
						if(detailData != null && detailData.length() > 0){
							boolean[] detailSelect = new boolean[detailData.length()];
							selections.add(detailSelect);
							
							boolean[] detailHide = new boolean[detailData.length()];
							hideButton.add(detailHide);
						}
					}
					
					initStyleFooter();
					styleAdapter = new StyleListAdapter(this, pricecateData);
					list_item_style.setAdapter(styleAdapter);
				}
				JSONObject current = response.optJSONObject("current");
				// The preset combination is applied pair by pair: ids "12,40" with names
				// "Short,Black" pick 12 as Short in category 0 and 40 as Black in category 1. Each
				// format_name part must line up with an id part.
				if(current != null){
					currentSelect = current.optString("salon_item_format_id");
					currentName = current.optString("format_name");
					String[] select = currentSelect.split(",");
					String[] name = currentName.split(",");
					if(select != null && select.length > 0){
						for(int i = 0; i < select.length; i ++){
							setStylePrice(select[i], name[i],i, true);
						}
					}
					 
					// Looks up the preset key itself to set selectId and the prices, then setPrice
					// shows them.
					JSONObject styleData = priceListData.optJSONObject(currentSelect);
					if(styleData != null){
						selectId = styleData.optString("salon_norms_id");
						currentPrice = Double.parseDouble(styleData.optString("price_dis"));
						oldPrice = styleData.optString("price");
						setPrice();
					}
					
				}
				// Marks the preset options as picked and works out which options to hide.
				setStyle(pricecateData);
			}else{
				layout_item_detail_choose_style.setVisibility(View.GONE);
				layout_item_style_number.setVisibility(View.VISIBLE);
				list_item_style.setVisibility(View.GONE);
				// Here item must be non-null, and price_dis must be a number string:
				// Double.parseDouble throws for anything else, including the "" optString returns
				// for a missing key.
				currentPrice = Double.parseDouble(item.optString("price_dis"));
				oldPrice = item.optString("price");
				setPrice();
			}
			
			// The sub-salon row is shown only for a chain salon with at least one sub-salon in
			// sub_c.
			if(ischain == 1){
				int subNum = response.optInt("sub_c");
				if (subNum > 0) {
					tv_item_detail_sub.setText(getString(R.string.salon_sub_all, subNum));
					layout_item_detail_sub.setVisibility(View.VISIBLE);
				} else {
					layout_item_detail_sub.setVisibility(View.GONE);
				}
			}else{
				layout_item_detail_sub.setVisibility(View.GONE);
			}
			
		}
		
	}
	
	private void setSalonPhoto(JSONArray salon_photo) {
		// The list is replaced on each call and left empty when the array is null or empty; each
		// URL serves as both the full image and the thumbnail.
		salonPhotoList = new ArrayList<TopicImage>();
		if (salon_photo != null && salon_photo.length() > 0) {
			for (int i = 0; i < salon_photo.length(); i++) {
				String item = salon_photo.optString(i);
				TopicImage tImage=new TopicImage();
				tImage.setImg(item);
				tImage.setThumbimg(item);
				
				salonPhotoList.add(tImage);
			}
		}
	}
	/**
	 * Runs after a collect request succeeds, when isCollect already holds the new state; it
	 * updates the toast, the icon and the cached item. Without an item nothing changes.
	 */
	private void setCollectionData() {
		if (item != null) {
			if (isCollect == 1) {
				DialogUtils.showToast(ItemDetailActivity.this,
						R.string.msg_collection_success);
				iv_item_detail_collection
						.setBackgroundResource(R.drawable.xiangmuxiangqing_yishoucang);
				try {
					item.put("is_collect", 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				DialogUtils.showToast(ItemDetailActivity.this,
						R.string.msg_collection_cancel_success);
				iv_item_detail_collection
						.setBackgroundResource(R.drawable.xiangmuxiangqing_shoucang);
				try {
					item.put("is_collect", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}
	//评论控件
	private void setCommentView(JSONObject item){
		// Builds one comment row and appends it to the comment list.
		View view = getLayoutInflater().inflate(
				R.layout.item_all_evaluation, null);
		
		CircleImageView iv_user_head_icon = (CircleImageView) view.findViewById(R.id.iv_user_head_icon);
		TextView tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
		
		TextView tv_costgrade = (TextView) view.findViewById(R.id.tv_costgrade);
		
		TextView tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
		TextView tv_evaluation_time = (TextView) view.findViewById(R.id.tv_evaluation_time);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		
		ImageView iv_start1 = (ImageView) view
				.findViewById(R.id.iv_start1);
		ImageView iv_start2 = (ImageView) view
				.findViewById(R.id.iv_start2);
		ImageView iv_start3 = (ImageView) view
				.findViewById(R.id.iv_start3);
		ImageView iv_start4 = (ImageView) view
				.findViewById(R.id.iv_start4);
		ImageView iv_start5 = (ImageView) view
				.findViewById(R.id.iv_start5);
		HorizontalScrollView hsv_evaluation_pic = (HorizontalScrollView) view.findViewById(R.id.hsv_evaluation_pic);
		LinearLayout layout_salon_photo = (LinearLayout) view.findViewById(R.id.layout_salon_photo);
		
		TextView tv_reply = (TextView) view.findViewById(R.id.tv_reply);
		if (item != null) {
		//照片	
			JSONArray imgsrc = item.optJSONArray("imgsrc");
			// The photo strip is hidden when the comment has no images.
			if (imgsrc == null || imgsrc.length() == 0) {
				hsv_evaluation_pic.setVisibility(View.GONE);
			} else {
				hsv_evaluation_pic.setVisibility(View.VISIBLE);
				
				setSalonPhoto(layout_salon_photo,imgsrc);
			}
		//头像
			JSONObject user = item.optJSONObject("user");
			
			tv_nickname.setText(user.optString("nickname"));
			// Growth level shown with an "LV" prefix: growth 3 gives "LV3".
			tv_costgrade.setText("LV"+user.optInt("growth"));
			
			String profile = user.optString("img");
			if(TextUtils.isEmpty(profile)){
				iv_user_head_icon.setImageResource(R.drawable.morentouxiang);
			}else{
				ImageLoderUtils.displayOptImage(profile, iv_user_head_icon,getResources().getDrawable(R.drawable.morentouxiang));
			}
			
			// The five star views are passed in order so setStar can fill them from the stars
			// value.
			ImageView[] imageViews = { iv_start1, iv_start2, iv_start3,
					iv_start4, iv_start5 };
			LocalBusiness.getInstance().setStar(item.optString("stars"), imageViews);
		
			tv_evaluation_time.setText(item.optString("add_time"));
			tv_item_name.setText(item.optString("itemname"));
			tv_content.setText(item.optString("content"));
			
			String reply = item.optString("reply");
			// The reply line is shown only when the salon has replied.
			if(TextUtils.isEmpty(reply)){
				tv_reply.setVisibility(View.GONE);
			}else{
				tv_reply.setVisibility(View.VISIBLE);
				tv_reply.setText(reply);
			}
		}
		layout_item_comment.addView(view);
	}
	
	
	//评论照片控件
	private void setSalonPhoto(LinearLayout layout_salon_photo,JSONArray img_src) {
		// Each comment gets its own commentPhotoList, kept on its thumbnails for commentImgClick.
		commentPhotoList = new ArrayList<TopicImage>();
		// Cleared first so reusing a layout does not add thumbnails twice.
		layout_salon_photo.removeAllViews();
		for (int i = 0; i < img_src.length(); i++) {
			JSONObject item = img_src.optJSONObject(i);
			MyImageView imageView = new MyImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) (60 * AndroidUtils.getDensity(this)),
					(int) (60 * AndroidUtils.getDensity(this)));
			
			params.leftMargin = (int) (4.5 * AndroidUtils.getDensity(this));
			params.rightMargin = (int) (4.5 * AndroidUtils.getDensity(this));
			imageView.setLayoutParams(params);
			
			ImageLoderUtils.displayOptImage(item.optString("thumbimg"), imageView,getResources().getDrawable(R.drawable.zhanweitu));
			// The plain tag holds the position as a String, and the keyed tag holds this comment's
			// image list; commentImgClick reads both.
			imageView.setTag(i + "");
			imageView.setTag(R.id.layout_salon_photo, commentPhotoList);
			imageView.setOnClickListener(commentImgClick);
			
			TopicImage tImage=new TopicImage();
			tImage.setImg(item.optString("img"));
			tImage.setThumbimg(item.optString("thumbimg"));
			tImage.setWidth(item.optInt("width"));
			tImage.setHeight(item.optInt("height"));
			tImage.setThumbwidht(item.optInt("thumbwidth"));
			tImage.setThumbheight(item.optInt("thumbheight"));
			
			commentPhotoList.add(tImage);
			layout_salon_photo.addView(imageView);
		}
	}
	
	private View.OnClickListener commentImgClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("filePath",UrlConst.SALON_PATH);
			bundle.putParcelableArrayList("userImg", (ArrayList<TopicImage>) v.getTag(R.id.layout_salon_photo));
			// The position was stored as a String, so it is parsed back: the third thumbnail
			// carries "2".
			bundle.putInt("imgIndex",Integer.parseInt((String)v.getTag()));
			intent.putExtras(bundle);
			PageManage.toPageKeepOldPageState(PageDataKey.zoneBigImage, intent);
		}
	};
	
	//评论数据
	private void setCommentData(JSONObject response) {
		if (response != null) {
			JSONArray commentList = response.optJSONArray("data");
			if (commentList != null && commentList.length() > 0) {
				layout_item_detail_comment.setVisibility(View.VISIBLE);
				int commentCount = response.optInt("count");
				tv_item_detail_comment.setText(getString(R.string.salon_detail_comment_num, commentCount));
				layout_item_comment.removeAllViews();
				for (int i = 0; i < commentList.length(); i++) {
					setCommentView(commentList.optJSONObject(i));
				}
				initCommentFooter();
				tv_to_all_comment.setText(getString(R.string.click_to_all_comment, commentCount));
			} else {
				// A null response or an empty list hides the whole comment section.
				layout_item_detail_comment.setVisibility(View.GONE);
			}
		} else {
			layout_item_detail_comment.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Works out which options in the other categories stay visible once option id is picked in
	 * category position, and refreshes the list. Example with keys "1,10", "1,11", "2,10": picking
	 * 2 at position 0 keeps option 10 visible and hides 11 unless it is already picked.
	 * hideButton.get(j) and selections.get(j) assume every category has an entry.
	 */
	public void hideButton(String id, int position, boolean doSelect){
		List<String[]> noHide = new ArrayList<String[]>();
		if(priceKeyList != null && priceKeyList.size() > 0){
			for(int i = 0; i < priceKeyList.size(); i ++){
				String[] key = priceKeyList.get(i);
				// A key containing id at this position is a combination still open to the user, so
				// its options in the other categories become visible.
				if(TextUtils.equals(id, key[position])){
					noHide.add(key);
					for(int j = 0; j < key.length; j ++){
						 if(j != position){
							 boolean[] hide = hideButton.get(j);
							 boolean[] select = selections.get(j);
							 JSONArray data = pricecateData.optJSONObject(j).optJSONArray("detail");
							 for(int k = 0; k < hide.length; k ++){
								 JSONObject item = data.optJSONObject(k);
								 if(item == null){
									 continue;
								 }
								 if(TextUtils.equals(key[j], item.optString("salon_item_format_id"))){
									 hide[k] = false;
								 }else{
									 // An option not in this key stays visible if any matching key
									 // found so far contains it; otherwise it is hidden, unless it
									 // is picked.
									 if(noHide.size() > 0){
										 boolean isHide = true;
										for (int l = 0; l < noHide.size(); l++) {
											if (TextUtils.equals(
													noHide.get(l)[j], item
															.optString("salon_item_format_id"))) {
												isHide = false;
												break;
											}
										}
										 if(isHide && !select[k]){
											 hide[k] = true;
										 }
									 }else{
										if(!select[k]){
											 hide[k] = true;
										 } 
									 }
								 }
							 }
						 }
					 }
					 
				}else{
					// When doSelect is false, a key without id at this position clears every hide
					// flag in the other categories. Keys are scanned in pricelist order, so the
					// result depends on where the matching keys fall.
					if(!doSelect)
					for(int j = 0; j < key.length; j ++){
						 if(j != position){
							 boolean[] hide = hideButton.get(j);
							 for(int k = 0; k < hide.length; k ++){
								 hide[k] = false;
							 }
						 }
					 }
				}
				
			}
			styleAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * For each preset id, finds the option in any category whose id matches, marks it picked and
	 * recomputes hiding from there.
	 */
	public void setStyle(JSONArray detail){
		String[] select = currentSelect.split(",");
		if(select != null && select.length > 0){
			for(int k = 0; k < select.length; k ++){
				if(detail != null && detail.length() > 0){
					for(int i = 0; i < detail.length(); i ++){
						JSONArray item= detail.optJSONObject(i).optJSONArray("detail");
						boolean[] selection = selections.get(i);
						// Each category in detail must have a "detail" array here.
						for (int j = 0; j < item.length(); j++) {
							String id = item.optJSONObject(j).optString("salon_item_format_id");
							if(id.equals(select[k])){
								selection[j] = true;
								hideButton(select[k], i, false);
							}
						}
					}
				}
			}
			styleAdapter.notifyDataSetChanged();
		}
	}
	
	public void setStylePrice(String id, String styleName, int position, boolean selected){
		// Cleared first so a partial or unmatched pick leaves selectId empty, which toOrder reads
		// as not ready.
		selectId = "";
		if(selected){
			selectIdList[position] = id;
			selectNameList[position] = styleName;
		}else{
			selectIdList[position] = "";
			selectNameList[position] = "";
		}
		String selectIds = "";
		String name = "";
		// Index 0 is always taken, even when empty, and later parts are joined only when set.
		// Picks ["", "40"] with names ["", "Black"] give ids ",40" and name ",Black"; picks ["12",
		// "40"] give "12,40".
		for(int i = 0; i < selectIdList.length; i ++){
			if(i == 0){
				selectIds = selectIdList[i] ;
				name = selectNameList[i];
			}else{
				if(!TextUtils.isEmpty(selectIdList[i])){
					selectIds +=",";
					selectIds += selectIdList[i] ;
					name = name + "," + selectNameList[i];
				}
			}
		}
		if(!TextUtils.isEmpty(name)){
			// Strips the leading comma left by an empty first category, so ",Black" becomes
			// "Black"; the joined ids keep theirs and so match no key.
			if(",".endsWith(name.substring(0, 1))){
				name = name.subSequence(1, name.length()).toString();
			}
			
		}
		currentName = name;
		tv_item_detail_choose_style.setText(currentName);
		tv_item_style_hint.setText(currentName);
		// A match here means every category is picked; selectId and the prices then come from that
		// combination.
		JSONObject styleData = priceListData.optJSONObject(selectIds);
		if(styleData != null){
			selectId = styleData.optString("salon_norms_id");
			currentPrice = Double.parseDouble(styleData.optString("price_dis"));
			oldPrice = styleData.optString("price");
			setPrice();
		}
		// With nothing picked, both labels go back to the range texts from setData; a partial pick
		// keeps the last prices shown.
		if(TextUtils.isEmpty(currentName)){
			tv_item_style_price.setText(noSelectPrice);
			tv_item_detail_price.setText(noSelectPrice);
			SpannableString oldPrice_sp = new SpannableString(noSelectPriceOri);
			oldPrice_sp.setSpan(new StrikethroughSpan(), 0, oldPrice_sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_item_detail_price_ori.setText(oldPrice_sp);
			tv_item_style_price_ori.setText(oldPrice_sp);
		}
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);

		switch (businessType) {
		case detail:
			setData(response);
			break;
		case collect:
			setCollectionData();
			break;
		case commentlist:
			setCommentData(response);
			break;
		default:
			break;
		}

	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		switch (businessType) {
		case detail:
			if ("1".equals(errorCode)) {
				layout_data_error.setVisibility(View.VISIBLE);
				tv_data_error.setText(errorInfo);
			}else {
				showDataNum();
			}
			DialogUtils.showToast(ItemDetailActivity.this, errorInfo);
			break;
		case collect:
			DialogUtils.showToast(ItemDetailActivity.this, errorInfo);
			// the request failed: the flag flipped in onClick goes back, the counters stay
			isCollect = isCollect == 1 ? 0 : 1;
			break;
		case commentlist:
			showDataNum();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Sets the comment, sub-salon and bought counts to 0; the all-comments footer is updated only
	 * if it has been created.
	 */
	public void showDataNum(){
		tv_item_detail_comment.setText(getString(R.string.salon_detail_comment_num, 0));
		
		tv_item_detail_sub.setText(getString(R.string.salon_sub_all, 0));
		
		tv_item_detail_buynum.setText(getString(R.string.salon_home_buynum, 0));
		
		if(tv_to_all_comment != null){
			tv_to_all_comment.setText(getString(R.string.click_to_all_comment, 0));
		}
	}
}
