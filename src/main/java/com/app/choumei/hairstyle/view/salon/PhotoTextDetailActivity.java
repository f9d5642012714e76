/*
 * Shows a salon item's article page in a WebView and lets a logged-in user add the item to, or
 * remove it from, their collection. The item JSON comes from the "item" entry of selfData;
 * initData loads its detailurl, hides the zoom buttons and picks the collection icon from
 * is_collect. A tap on the icon flips isCollect and sends a collect request; onSucceed then
 * redraws the icon and shows a toast, while onErrorResult flips the field back. getCenterView runs
 * init before initData because initData uses the views that init finds.
 */
package com.app.choumei.hairstyle.view.salon;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.Util;
import com.app.choumei.hairstyle.view.BaseActivity;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * 文章详情
 *
 */
public class PhotoTextDetailActivity extends BaseActivity{

	private LinearLayout layout_back;
	private TextView tv_title;

	private WebView web_photo_text_detail;

	private ImageView iv_item_detail_collection;
	private Button btn_item_detail_buy;

	/**
	 * Set in initData from the "item" entry of selfData; requestCollect reads its itemid when it
	 * builds the request.
	 */
	private JSONObject itemData;
	// 0 默认 1：收藏 2：未收藏
	private int isCollect = 0;

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		initTop(topView);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_photo_text_detail,
				null);
		init(centerView);
		initData();
		return centerView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.layout_back:
				PageManage.goBack();
				break;
			case R.id.iv_item_detail_collection:
				// When the user is not logged in, isCollect stays as it was, no request is sent,
				// and the login dialog opens with code 19.
				if (!LocalBusiness.getInstance().isLogin(this)) {
					Util.showLoginDialog(this, 19);
					return;
				}
				// Both 0 and 2 mean not collected, so a tap from either sets 1 and asks for "add";
				// a tap from 1 sets 0 and asks for "del".
				if (isCollect == 0 || isCollect == 2) {
					isCollect = 1;
				}else {
					isCollect = 0;
				}
				requestCollect();
				break;
		}

	}

	/**
	 * 初始化标题栏
	 *
	 * @param topView
	 */
	private void initTop(View topView) {
		layout_back = (LinearLayout) topView
				.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_title = (TextView) topView.findViewById(R.id.tv_title);
		tv_title.setText(R.string.photo_text_detail_title);
	}

	/**
	 * 初始化
	 *
	 * @param centerView
	 */
	private void init(View centerView) {
		iv_item_detail_collection = (ImageView) centerView.findViewById(R.id.iv_item_detail_collection);
		iv_item_detail_collection.setOnClickListener(this);
		btn_item_detail_buy = (Button) centerView.findViewById(R.id.btn_item_detail_buy);
		btn_item_detail_buy.setOnClickListener(this);
		web_photo_text_detail = (WebView) centerView.findViewById(R.id.web_photo_text_detail);
	}
	/**
	 * 去除webview自带的加减号
	 * @param webView2
	 */
	public void setZoomControlGone(View webView2) {
	    Class classType;
	    Field field;
	    try {
	        classType = WebView.class;
	        // Reads WebView's private zoom controller field by reflection and puts in its place a
	        // controller whose controls are hidden; if the field is absent, the exception is
	        // printed and the view keeps its own controller.
	        field = classType.getDeclaredField("mZoomButtonsController");
	        field.setAccessible(true);
	        ZoomButtonsController mZoomButtonsController =new ZoomButtonsController(webView2);
	        mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
	        try{
	            field.set(webView2, mZoomButtonsController);
	        }catch(IllegalArgumentException e){
	            e.printStackTrace();
	        }catch(IllegalAccessException e){
	            e.printStackTrace();
	        }
	    }catch(SecurityException e){
	        e.printStackTrace();
	    }catch(NoSuchFieldException e){
	        e.printStackTrace();
	    }
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		DialogUtils.showLoading(this, getString(R.string.loading), true);
		itemData = selfData.getJSONObject("item");
		if (itemData != null) {
			String url = itemData.optString("detailurl");

			web_photo_text_detail.getSettings().setJavaScriptEnabled(true);
			// Uses a cached copy of the page whenever one exists, even a stale one, and goes to
			// the network only otherwise.
			web_photo_text_detail.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			web_photo_text_detail.getSettings().setBuiltInZoomControls(true);
			setZoomControlGone(web_photo_text_detail);
			try {
				// Build.VERSION.SDK is a string, so it is parsed first; setDisplayZoomControls is
				// called only on Honeycomb (API 11) and later, and any exception here is ignored.
				if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
					web_photo_text_detail.getSettings().setDisplayZoomControls(false);
				}
			} catch (Exception e) {

			}
			web_photo_text_detail.loadUrl(url);
			web_photo_text_detail.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Closes the loading dialog opened at the start of initData once the page has
					// loaded.
					DialogUtils.closeLoading();
				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loads each followed link in this same WebView, and returning true tells the
					// WebView the URL has been handled.
					view.loadUrl(url);
					return true;
				}

			});

			//收藏
			isCollect = itemData.optInt("is_collect");
			// optInt gives 0 when is_collect is absent, which shows the not-collected icon; a
			// value other than 0, 1 or 2 leaves the icon unchanged.
			switch (isCollect) {
				case 0:
				case 2:
					iv_item_detail_collection.setBackgroundResource(R.drawable.xiangmuxiangqing_shoucang);
					break;
				case 1:
					iv_item_detail_collection.setBackgroundResource(R.drawable.xiangmuxiangqing_yishoucang);
					break;

			}
		}
	}

	/***
	 * 项目收藏
	 */
	private void requestCollect() {
		RequestEntity request = new RequestEntity(
				EBusinessType.collect,this);

		request.setUrlCut("Salonitem/");
		MyBean params = request.getRequestParam();
		params.put("user_id", LocalBusiness.getInstance().getUserId(this));
		params.put("itemid", itemData.optString("itemid"));
		// By this point onClick has already set the new state, so only 1 or 0 arrives here: 1 asks
		// for "add" and 0 asks for "del".
		if (isCollect == 1) {
			params.put("type", "add");
		}else if (isCollect == 0) {
			params.put("type", "del");
		}
		// No session is passed; the result comes back through onSucceed or onErrorResult.
		PortBusiness.getInstance().startBusiness(request, null);

	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		switch (businessType) {
		case collect:
			// isCollect already holds the requested state, so 1 means an add has just succeeded
			// and 0 means a removal has.
			if (isCollect == 1) {
				DialogUtils.showToast(PhotoTextDetailActivity.this, R.string.msg_collection_success);
				iv_item_detail_collection.setBackgroundResource(R.drawable.xiangmuxiangqing_yishoucang);
			}else {
				DialogUtils.showToast(PhotoTextDetailActivity.this, R.string.msg_collection_cancel_success);
				iv_item_detail_collection.setBackgroundResource(R.drawable.xiangmuxiangqing_shoucang);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * The icon is redrawn only in onSucceed, so after a failure the icon and the restored
	 * isCollect match again.
	 */
	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		switch (businessType) {
			case collect:
				// the request failed: the state toggled in onClick goes back
				isCollect = isCollect == 1 ? 0 : 1;
				DialogUtils.showToast(PhotoTextDetailActivity.this, errorInfo);
				break;

			default:
				break;
		}
	}
}
