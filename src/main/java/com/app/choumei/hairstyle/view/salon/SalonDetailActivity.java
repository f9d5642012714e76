/*
 * Shows one salon's detail screen: it reads the salon id from the launching intent, sends a
 * salon-detail request and a comment-list request, and fills the views as onSucceed routes each
 * response by business type. setData fills the header, contact rows, stars, branch row and the
 * photo and brand strips, while setCommentData builds one inflated row per comment and then a
 * footer linking to all comments. onClick and three thumbnail listeners open other pages through
 * PageManage, dial the phone, or start map directions. Fields such as salonId, the address and
 * coordinates, salonPhotoList and brandImgList are written by the data setters and read later by
 * the click handlers.
 */
package com.app.choumei.hairstyle.view.salon;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.widget.CircleImageView;
import com.app.choumei.hairstyle.widget.MyImageView;

import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 店详情
 * 
 */
public class SalonDetailActivity extends BaseActivity {
	private LinearLayout layout_back;
	private TextView tv_title;

	private ScrollView scroll_salon_detail;
	private CircleImageView iv_salon_profile;
	private TextView tv_salon_name;
	private LinearLayout layout_salon_detail_star;
	private LinearLayout layout_photo_list;
	private TextView tv_photo_list_num;
	private LinearLayout layout_salon_photo_list;
	private LinearLayout layout_stylist;
	private TextView tv_stylist_num;
	/**
	 * Filled in init in the order star1..star5 and handed to setStar, which gets the star string
	 * from the salon response.
	 */
	private View[] starViews = new View[5];
	private RelativeLayout layout_salon_addr;
	private TextView tv_salon_addr;
	private RelativeLayout layout_salon_phone;
	private TextView tv_salon_phone;
	private TextView tv_salon_photo_num;
	private LinearLayout layout_salon_photo;
	private LinearLayout layout_salon, layout_salon_brand;
	private LinearLayout layout_salon_brand_list;
	private TextView tv_salon_brand_num;
	private RelativeLayout layout_salon_sub;
	private TextView tv_salon_sub;
	private TextView tv_buy_summary;
	private LinearLayout layout_salon_detail_comment;
	private LinearLayout layout_detail_comment;
	private TextView tv_salon_detail_comment;
	private TextView tv_to_all_comment;
	
	/**
	 * Written only by setData and read by the address click; until the detail response arrives
	 * they keep Java defaults (null, 0.0), and optDouble gives NaN when a coordinate key is
	 * missing.
	 */
	private String salonAdrr;
	private double salonAddrlong,salonAddrlati;

	@Override
	protected View getTopView() {
		View mView = this.getLayoutInflater().inflate(R.layout.view_title, null);
		initTop(mView);
		return mView;
	}

	@Override
	protected View getCenterView() {
		View mView = this.getLayoutInflater().inflate(
				R.layout.activity_salon_detail, null);
		// init must find every view before initData and request run, since the responses are
		// written into these views; initData must come before request because both requests send
		// salonId.
		init(mView);
		initData();
		request();
		//请求评论列表
		LocalBusiness.getInstance().requestComment(this, this, salonId, "", 5, 1, false);
		return mView;
	}

	/**
	 * Defaults to "" so requests can be built without extras, but getString returns null if the
	 * bundle lacks the "salonId" key.
	 */
	private String salonId = "";
	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			salonId = bundle.getString("salonId");
		}
	}

	private JSONObject salonData;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Reassigned in the branch-list case; the other cases do not use it.
		Intent mIntent = new Intent();
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.layout_back:
			PageManage.goBack();
			break;
		case R.id.layout_photo_list:
			// The photo list page gets salonId through its shared page bean rather than through
			// intent extras.
			MyBean mBean = DataManage.LookupPageData(PageDataKey.salonPhotoList);
			mBean.put("salonId",salonId );
			PageManage.toPageKeepOldPageState(PageDataKey.salonPhotoList);
			break;
		case R.id.layout_stylist:
			DialogUtils.showToast(this, "造型师");
			break;
		case R.id.layout_salon_phone:// 店电话
			UmengCountUtils.onEvent(this, "U4-0-0_DP_2-6-1-3");
			// Dials whatever text the phone view holds, which is the "tel" field set by setData
			// and is empty before the detail response.
			CallUpUtils.callUpBySystem(this, tv_salon_phone.getText().toString());
			break;
		case R.id.layout_salon_addr:// 店地址
			UmengCountUtils.onEvent(this, "U4-0-0_DP_2-6-1-4");
			Intent mapIntent = new Intent();
			// Builds an intent URI for the map app whose destination is "latlng:lat,long|address";
			// with lat 22.5, long 114.0 and address "A" it reads "latlng:22.5,114.0|A". If parsing
			// fails the exception is only printed and mapIntent keeps the blank Intent created
			// above.
			try {
				mapIntent = Intent.getIntent("intent://map/direction?name=我的位置"+
						"&destination=latlng:"+salonAddrlati+","+salonAddrlong+"|"+salonAdrr+"&mode=driving"+
						"&region=深圳&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			// With the map app installed the app intent is used; otherwise a browser intent opens
			// the web direction page built from the same coordinates and address.
			if (Installation.isInstallByread("com.baidu.BaiduMap")) {
			startActivity(mapIntent); //启动调用
			}else {
				Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("http://api.map.baidu.com/direction?origin=我的位置"+
				"&destination=latlng:"+salonAddrlati+","+salonAddrlong+"|"+salonAdrr+"&mode=navigation&region=深圳" +
				"&output=html&src=com.app.choumei.hairstyle"));
			    startActivity(i);  //启动调用
			}
			break;
		case R.id.layout_salon_sub:
			UmengCountUtils.onEvent(this, "U4-0-0_DP_2-6-1-5");
			mIntent = new Intent();
			bundle = new Bundle();
			bundle.putString("salonId", salonId);
			mIntent.putExtras(bundle);
			// Unlike the photo list, the branch page gets salonId through intent extras.
			PageManage.toPageKeepOldPageState(PageDataKey.salonSubList, mIntent);
			break;
		case R.id.tv_to_all_comment:
			UmengCountUtils.onEvent(this, "U4-0-0_DP_2-6-1-6");
			toAllComment();
			break;

		default:
			break;
		}

	}

	/**
	 * 查看店铺所有评论
	 */
	private void toAllComment(){
		// Writes the id under the lowercase key "salonid", not the "salonId" key used for the
		// photo list page.
		MyBean mBean = DataManage.LookupPageData(PageDataKey.allEvaluation);
		mBean.put("salonid", salonId);
		PageManage.toPageKeepOldPageState(PageDataKey.allEvaluation);
	}

	/**
	 * 初始顶部
	 */
	private void initTop(View mView) {
		layout_back = (LinearLayout) mView.findViewById(R.id.layout_back);
		// Back taps reach the layout_back case of onClick.
		layout_back.setOnClickListener(this);
		tv_title = (TextView) mView.findViewById(R.id.tv_title);
		tv_title.setText(R.string.salon_detail);
	}

	/**
	 * 初始内容视图
	 */
	private void init(View mView) {
		// Looks up every content view once and wires the row click listeners to this activity's
		// onClick.
		scroll_salon_detail = (ScrollView) mView
				.findViewById(R.id.scroll_salon_detail);

		iv_salon_profile = (CircleImageView) mView
				.findViewById(R.id.iv_salon_profile);
		tv_salon_name = (TextView) mView.findViewById(R.id.tv_salon_name);
		layout_salon_detail_star = (LinearLayout) mView
				.findViewById(R.id.layout_salon_detail_star);
		starViews[0] = (ImageView) mView
				.findViewById(R.id.iv_salon_detail_star1);
		starViews[1] = (ImageView) mView
				.findViewById(R.id.iv_salon_detail_star2);
		starViews[2] = (ImageView) mView
				.findViewById(R.id.iv_salon_detail_star3);
		starViews[3] = (ImageView) mView
				.findViewById(R.id.iv_salon_detail_star4);
		starViews[4] = (ImageView) mView
				.findViewById(R.id.iv_salon_detail_star5);
		layout_photo_list = (LinearLayout) mView
				.findViewById(R.id.layout_photo_list);
		layout_photo_list.setOnClickListener(this);
		tv_photo_list_num = (TextView) mView
				.findViewById(R.id.tv_photo_list_num);
		layout_stylist = (LinearLayout) mView
				.findViewById(R.id.layout_stylist);
		layout_stylist.setOnClickListener(this);
		tv_stylist_num = (TextView) mView.findViewById(R.id.tv_stylist_num);
		tv_salon_photo_num = (TextView) mView
				.findViewById(R.id.tv_salon_photo_num);
		layout_salon_photo_list = (LinearLayout) mView
				.findViewById(R.id.layout_salon_photo_list);
		layout_salon_photo = (LinearLayout) mView
				.findViewById(R.id.layout_salon_photo);

		layout_salon_phone = (RelativeLayout) mView
				.findViewById(R.id.layout_salon_phone);
		layout_salon_phone.setOnClickListener(this);
		tv_salon_phone = (TextView) mView.findViewById(R.id.tv_salon_phone);

		layout_salon_brand_list = (LinearLayout) mView
				.findViewById(R.id.layout_salon_brand_list);
		tv_salon_brand_num = (TextView) mView
				.findViewById(R.id.tv_salon_brand_num);
		layout_salon_brand = (LinearLayout) mView
				.findViewById(R.id.layout_salon_brand);

		layout_salon = (LinearLayout) mView
				.findViewById(R.id.layout_salon);
		layout_salon_addr = (RelativeLayout) mView
				.findViewById(R.id.layout_salon_addr);
		layout_salon_addr.setOnClickListener(this);
		tv_salon_addr = (TextView) mView.findViewById(R.id.tv_salon_addr);

		layout_salon_sub = (RelativeLayout) mView
				.findViewById(R.id.layout_salon_sub);
		layout_salon_sub.setOnClickListener(this);
		tv_salon_sub = (TextView) mView.findViewById(R.id.tv_salon_sub);
		tv_buy_summary = (TextView) mView.findViewById(R.id.tv_buy_summary);
		
		layout_salon_detail_comment = (LinearLayout) mView
				.findViewById(R.id.layout_salon_detail_comment);
		tv_salon_detail_comment = (TextView) mView
				.findViewById(R.id.tv_salon_detail_comment);
		layout_detail_comment = (LinearLayout) mView
				.findViewById(R.id.layout_detail_comment);
		
		// Stays hidden until a detail response carries a non-empty "merchant_arr".
		layout_salon_photo_list.setVisibility(View.GONE);
	}

	/**
	 * Each call inflates a new footer, appends it after whatever rows layout_detail_comment holds,
	 * and repoints tv_to_all_comment at it; setCommentData calls it after adding the rows so the
	 * footer ends up last.
	 */
	private void initCommentFooter() {
		View mView = this.getLayoutInflater().inflate(
				R.layout.view_comment_footer, null);
		tv_to_all_comment = (TextView) mView.findViewById(R.id.tv_to_all_comment);
		tv_to_all_comment.setOnClickListener(this);
		layout_detail_comment.addView(mView);
	}
	
	private void request() {
		// The result comes back through onSucceed or onErrorResult as EBusinessType.salonDetail,
		// since this activity is passed as the callback.
		RequestEntity mRequest = new RequestEntity(EBusinessType.salonDetail,
				this);
		mRequest.setUrlCut("Salon/");
		MyBean mBusinessBean = mRequest.getRequestParam();
		mBusinessBean.put("user_id", LocalBusiness.getInstance().getUserId(this));
		mBusinessBean.put("salonid", salonId);
		PortBusiness.getInstance().startBusiness(mRequest, null);
	}

	private ArrayList<TopicImage> brandImgList;
	
	/**
	 * Null input changes nothing. ischain starts at 0, so when "salon" is missing the branch row
	 * is hidden; the count labels and strips are still set from the top-level keys.
	 */
	private void setData(JSONObject jData) {
		if (jData != null) {
			int ischain = 0;
			salonData = jData.optJSONObject("salon");
			if (salonData != null) {
				salonAdrr=salonData.optString("addr");
				layout_salon.setVisibility(View.VISIBLE);
				String profileUrl = salonData.optString("logo");
				ImageLoderUtils.displayOptImage(profileUrl, iv_salon_profile,
						null);
				tv_salon_name.setText(salonData.optString("salonname"));
				tv_salon_phone.setText(salonData.optString("tel"));
				tv_salon_addr.setText(salonAdrr);
				salonAddrlati = salonData.optDouble("addrlati");
				salonAddrlong = salonData.optDouble("addrlong");
				String star = salonData.optString("stars");
				LocalBusiness.getInstance().setStar(star, starViews);
				ischain = salonData.optInt("ischain");
				String buyremark=salonData.optString("buyremark");
				// A blank "buyremark" leaves the view's existing text in place.
				if (!TextUtils.isEmpty(buyremark)) {
					tv_buy_summary.setText(buyremark);
				}
			}
			// The label shows the "merchant_c" count, e.g. 12 gives label "(12)", while the
			// stylist label is always set to 0.
			tv_photo_list_num.setText(getString(R.string.salon_photo_list)+"("
					+ jData.optInt("merchant_c") + ")");
			tv_stylist_num.setText(getString(R.string.salon_stylist)+"(0)");

			// The branch row shows only when ischain is 1 and "sub_c" is positive; ischain 1 with
			// sub_c 3 formats the string with 3, and ischain 1 with sub_c 0 hides it.
			if (ischain==1) {//是总店才有分店
				int subNum=jData.optInt("sub_c");
				if (subNum>0) {
					tv_salon_sub.setText(getString(R.string.salon_sub_all,subNum));
					layout_salon_sub.setVisibility(View.VISIBLE);
				}else {
					layout_salon_sub.setVisibility(View.GONE);
				}
			}else {
				layout_salon_sub.setVisibility(View.GONE);
			}
			
			// This label counts the array length, which can differ from the "merchant_c" figure
			// shown in the photo list row.
			JSONArray salonPhotoList = jData.optJSONArray("merchant_arr");
			if (salonPhotoList!=null&&salonPhotoList.length()>0) {
				layout_salon_photo_list.setVisibility(View.VISIBLE);
				tv_salon_photo_num.setText(getString(R.string.salon_photo)+"("+salonPhotoList.length()+")");
				setSalonPhoto(salonPhotoList);
			}else {
				layout_salon_photo_list.setVisibility(View.GONE);
			}
			
			JSONArray brandList=jData.optJSONArray("brand_arr");
			if (brandList!=null&&brandList.length()>0) {
				layout_salon_brand_list.setVisibility(View.VISIBLE);
				// Brand strip shows only for a non-empty "brand_arr"; e.g. 4 entries format the
				// brand label with 4.
				tv_salon_brand_num.setText(getString(R.string.item_brand,brandList.length()));
				setSalonBrand(brandList);
			}else {
				layout_salon_brand_list.setVisibility(View.GONE);
			}
		}
	}
	
	
	private ArrayList<TopicImage> commentPhotoList;
	/**
	 * Reads the image list from the keyed tag and the index from the plain tag, so each comment
	 * thumbnail opens its own comment's images even though the commentPhotoList field holds only
	 * the last comment's list.
	 */
	private OnClickListener commentImgClick=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent mIntent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putString("filePath", UrlConst.SALON_PATH);
			bundle.putParcelableArrayList("userImg", (ArrayList<TopicImage>) v.getTag(R.id.layout_salon_photo));
			// The plain tag is the position string set during building, e.g. "2" parses to index
			// 2.
			bundle.putInt("imgIndex",Integer.parseInt((String)v.getTag()));
			mIntent.putExtras(bundle);			
			PageManage.toPageKeepOldPageState(PageDataKey.zoneBigImage, mIntent);
		}
	};
	
	/**
	 * Reads the salonPhotoList field at click time, so it always uses the list from the latest
	 * setSalonPhoto call.
	 */
	private OnClickListener imgClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			UmengCountUtils.onEvent(SalonDetailActivity.this, "U4-0-0_DP_2-6-1-1");
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("filePath", UrlConst.SALON_PATH);
			bundle.putParcelableArrayList("userImg", salonPhotoList);
			bundle.putInt("imgIndex",
					Integer.parseInt((String) v.getTag()));
			mIntent.putExtras(bundle);
			PageManage
					.toPageKeepOldPageState(PageDataKey.zoneBigImage, mIntent);
		}
	};
	
	private ArrayList<TopicImage> salonPhotoList;

	/**
	 * Clears the strip and rebuilds it together with salonPhotoList in the same order, so a
	 * thumbnail's tag position is also its index in the list passed to the big-image page. Each
	 * array element wraps its image fields under an "img" object.
	 */
	private void setSalonPhoto(JSONArray photoList) {
		salonPhotoList = new ArrayList<TopicImage>();
		layout_salon_photo.removeAllViews();
		for (int i = 0; i < photoList.length(); i++) {
			JSONObject imgJsonObj = photoList.optJSONObject(i).optJSONObject(
					"img");
			MyImageView imgItem = new MyImageView(this);
			imgItem.setScaleType(ScaleType.CENTER_CROP);
			// Thumbnails are 60dp squares with 4.5dp side margins; at density 2.0 that is 120px
			// with 9px margins, and at density 1.5 it is 90px with (int)6.75 = 6px margins.
			LayoutParams params = new LayoutParams(
					(int) (60 * AndroidUtils.getDensity(this)), 
					(int) (60 * AndroidUtils.getDensity(this)));
			params.leftMargin = (int) (4.5 * AndroidUtils.getDensity(this));
			params.rightMargin = (int) (4.5 * AndroidUtils.getDensity(this));
			imgItem.setLayoutParams(params);
			ImageLoderUtils.displayOptImage(imgJsonObj.optString("thumbimg"),
					imgItem, getResources().getDrawable(R.drawable.zhanweitu));
			imgItem.setTag(i + "");
			imgItem.setOnClickListener(imgClick);

			TopicImage tImage = new TopicImage();
			tImage.setImg(imgJsonObj.optString("img"));
			tImage.setThumbimg(imgJsonObj.optString("thumbimg"));
			tImage.setWidth(imgJsonObj.optInt("width"));
			tImage.setHeight(imgJsonObj.optInt("height"));
			tImage.setThumbwidht(imgJsonObj.optInt("thumbwidth"));
			tImage.setThumbheight(imgJsonObj.optInt("thumbheight"));
			salonPhotoList.add(tImage);

			layout_salon_photo.addView(imgItem);
		}
	}
	
	/**
	 * imgIndex is put only for a non-empty tag; setSalonBrand always tags with the position
	 * string, so its thumbnails always pass an index.
	 */
	private OnClickListener brandClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			UmengCountUtils.onEvent(SalonDetailActivity.this, "U4-0-0_DP_2-6-1-2");
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("filePath", UrlConst.SALON_PATH);
			bundle.putParcelableArrayList("userImg", brandImgList);
			if (!TextUtils.isEmpty((String) v.getTag())) {
			bundle.putInt("imgIndex",
					Integer.parseInt((String) v.getTag()));
			}
			mIntent.putExtras(bundle);
			PageManage
					.toPageKeepOldPageState(PageDataKey.zoneBigImage, mIntent);
		}
	};
	
	/**
	 * Mirrors the one-argument setSalonPhoto for the brand strip, filling brandImgList and
	 * attaching brandClick.
	 */
	private void setSalonBrand(JSONArray brandList) {
		brandImgList = new ArrayList<TopicImage>();
		layout_salon_brand.removeAllViews();
		for (int i = 0; i < brandList.length(); i++) {
			JSONObject imgJsonObj = brandList.optJSONObject(i).optJSONObject(
					"img");
			MyImageView imgItem = new MyImageView(this);
			imgItem.setScaleType(ScaleType.CENTER_CROP);
			LayoutParams params = new LayoutParams(
					(int) (60 * AndroidUtils.getDensity(this)), 
					(int) (60 * AndroidUtils.getDensity(this)));
			params.leftMargin = (int) (4.5 * AndroidUtils.getDensity(this));
			params.rightMargin = (int) (4.5 * AndroidUtils.getDensity(this));
			imgItem.setLayoutParams(params);
			ImageLoderUtils.displayOptImage(imgJsonObj.optString("thumbimg"),
					imgItem, getResources().getDrawable(R.drawable.zhanweitu));
			imgItem.setTag(i + "");
			imgItem.setOnClickListener(brandClick);

			TopicImage tImage = new TopicImage();
			tImage.setImg(imgJsonObj.optString("img"));
			tImage.setThumbimg(imgJsonObj.optString("thumbimg"));
			tImage.setWidth(imgJsonObj.optInt("width"));
			tImage.setHeight(imgJsonObj.optInt("height"));
			tImage.setThumbwidht(imgJsonObj.optInt("thumbwidth"));
			tImage.setThumbheight(imgJsonObj.optInt("thumbheight"));
			brandImgList.add(tImage);

			layout_salon_brand.addView(imgItem);
		}
	}
	
	/**
	 * Inflates one comment row, fills it from the comment object and appends it to
	 * layout_detail_comment; a null object still appends the unfilled row.
	 */
	private void setCommentView(JSONObject commendJson) {
		View view = this.getLayoutInflater().inflate(
				R.layout.item_all_evaluation, null);
		CircleImageView iv_user_head_icon = (CircleImageView) view
				.findViewById(R.id.iv_user_head_icon);
		TextView tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
		TextView tv_costgrade = (TextView) view
				.findViewById(R.id.tv_costgrade);
		TextView tv_item_name = (TextView) view
				.findViewById(R.id.tv_item_name);
		TextView tv_evaluation_time = (TextView) view
				.findViewById(R.id.tv_evaluation_time);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		ImageView iv_start1 = (ImageView) view.findViewById(R.id.iv_start1);
		ImageView iv_start2 = (ImageView) view.findViewById(R.id.iv_start2);
		ImageView iv_start3 = (ImageView) view.findViewById(R.id.iv_start3);
		ImageView iv_start4 = (ImageView) view.findViewById(R.id.iv_start4);
		ImageView iv_start5 = (ImageView) view.findViewById(R.id.iv_start5);
		HorizontalScrollView hsv_evaluation_pic = (HorizontalScrollView) view
				.findViewById(R.id.hsv_evaluation_pic);
		LinearLayout layout_salon_photo = (LinearLayout) view
				.findViewById(R.id.layout_salon_photo);
		TextView tv_reply= (TextView) view.findViewById(R.id.tv_reply);
		
		if (commendJson != null) {
			JSONArray commendImages = commendJson.optJSONArray("imgsrc");
			if (commendImages != null && commendImages.length()!=0) {
				hsv_evaluation_pic.setVisibility(View.VISIBLE);
				// Calls the two-argument overload, whose elements are the image objects
				// themselves, with no "img" wrapper.
				setSalonPhoto(layout_salon_photo, commendImages);
			} else {
				hsv_evaluation_pic.setVisibility(View.GONE);
			}
			
			JSONObject userInfo = commendJson.optJSONObject("user");
			tv_nickname.setText(userInfo.optString("nickname"));
			// The level label joins "LV" and "growth", e.g. growth 3 shows "LV3".
			tv_costgrade.setText("LV"+userInfo.optInt("growth"));
			//头像
			String profile = userInfo.optString("img");
			// A blank avatar URL uses the default drawable directly; otherwise that drawable is
			// the placeholder while the image loads.
			if (TextUtils.isEmpty(profile)) {
				iv_user_head_icon.setImageResource(R.drawable.morentouxiang);
			} else {
				String iconFilePath = UrlConst.HeadPortraitDir+"topic/";
				ImageLoderUtils.displayOptImage(profile,
						iv_user_head_icon, getResources().getDrawable(
								R.drawable.morentouxiang));
			}
			// Same five-star order as starViews, so setStar fills them left to right from this
			// comment's "stars".
			ImageView [] startView={iv_start1,iv_start2,iv_start3,iv_start4,iv_start5};
			LocalBusiness.getInstance().setStar(commendJson.optString("stars"),startView);
			tv_evaluation_time.setText(commendJson.optString("add_time"));
			tv_item_name.setText(commendJson.optString("itemname"));
			tv_content.setText(commendJson.optString("content"));
			String reply = commendJson.optString("reply");
			// The reply view is hidden for an empty reply, so a row reused in a layout never shows
			// stale text.
			if (TextUtils.isEmpty(reply)) {
				tv_reply.setVisibility(View.GONE);
			}else {
				tv_reply.setVisibility(View.VISIBLE);
				tv_reply.setText(reply);
			}
		}
		layout_detail_comment.addView(view);
	}
	/**
	 * 设置评论图片
	 * @param layout_salon_photo
	 * @param photoList
	 */
	private void setSalonPhoto(LinearLayout layout_salon_photo,JSONArray photoList){
		// Each comment gets its own commentPhotoList, kept on its thumbnails for commentImgClick.
		commentPhotoList = new ArrayList<TopicImage>();
		layout_salon_photo.removeAllViews();
		for (int i = 0; i < photoList.length(); i++) {
			// Elements here are image objects directly, unlike the one-argument overload, which
			// reads each element's "img" child.
			JSONObject imgJsonObj = photoList.optJSONObject(i);
			MyImageView imgItem = new MyImageView(this);
			imgItem.setScaleType(ScaleType.CENTER_CROP);
			LayoutParams params = new LayoutParams(
					(int) (60 * AndroidUtils.getDensity(this)), 
					(int) (60 * AndroidUtils.getDensity(this)));
			params.leftMargin = (int) (4.5 * AndroidUtils.getDensity(this));
			params.rightMargin = (int) (4.5 * AndroidUtils.getDensity(this));
			imgItem.setLayoutParams(params);
			ImageLoderUtils.displayOptImage(imgJsonObj.optString("thumbimg"),
					imgItem, getResources().getDrawable(R.drawable.zhanweitu));
			imgItem.setTag(i + "");
			// The keyed tag holds this call's list, so commentImgClick does not depend on the
			// commentPhotoList field.
			imgItem.setTag(R.id.layout_salon_photo, commentPhotoList);
			imgItem.setOnClickListener(commentImgClick);

			TopicImage tImage = new TopicImage();
			tImage.setImg(imgJsonObj.optString("img"));
			tImage.setThumbimg(imgJsonObj.optString("thumbimg"));
			tImage.setWidth(imgJsonObj.optInt("width"));
			tImage.setHeight(imgJsonObj.optInt("height"));
			tImage.setThumbwidht(imgJsonObj.optInt("thumbwidth"));
			tImage.setThumbheight(imgJsonObj.optInt("thumbheight"));
			commentPhotoList.add(tImage);
			layout_salon_photo.addView(imgItem);
		}
	}
	
	/**
	 * The section shows only for a non-empty "data" array. The header and footer use "count",
	 * which can exceed the rows built here; e.g. 3 rows with count 40 shows 40. removeAllViews
	 * drops the old rows and old footer before rebuilding.
	 */
	private void setCommentData(JSONObject jData){
		if (jData!=null) {
			JSONArray jArray=jData.optJSONArray("data");
			if (jArray!=null&&jArray.length()>0) { 
				layout_salon_detail_comment.setVisibility(View.VISIBLE);
				int commentCount=jData.optInt("count");
				tv_salon_detail_comment.setText(getString(R.string.salon_detail_comment_num,commentCount));
				layout_detail_comment.removeAllViews();
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject child=jArray.optJSONObject(i);
					setCommentView(child);
				}
				initCommentFooter();
				// Must follow initCommentFooter, which points tv_to_all_comment at the footer just
				// added.
				tv_to_all_comment.setText(getString(R.string.click_to_all_comment,commentCount));
			} else {
				layout_salon_detail_comment.setVisibility(View.GONE);
			}
		} else {
			layout_salon_detail_comment.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The base class handles the response first; both cached and fresh results reach the setters,
	 * which clear their containers before adding, so a repeat delivery does not duplicate views.
	 */
	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject jData, Object session) {
		super.onSucceed(businessType, isCache, jData, session);
		switch (businessType) {
		case salonDetail:
			setData(jData);
			break;
		case commentlist:
			setCommentData(jData);
			break;
		default:
			break;
		}

	}

	/**
	 * A failed detail request shows the error text; either failure sets the comment header to a
	 * count of 0.
	 */
	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		switch (businessType) {
		case salonDetail:
			DialogUtils.showToast(this, errorInfo);
			tv_salon_detail_comment.setText(getString(R.string.salon_detail_comment_num,0));
			break;
			case commentlist:
			tv_salon_detail_comment.setText(getString(R.string.salon_detail_comment_num,0));
			break;
		default:
			break;
		}
	}
}
