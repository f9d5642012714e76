/*
 * Shows the user's own coupon code and lets them share it to social channels. When the page is
 * built it requests the code with the user id. The response fills the code and hint views and
 * stores the share URL, title and text in fields. Each share row click passes a fixed channel code
 * to a ShareMenuShowUtil. That helper is refilled from those fields right before every share and
 * also receives activity results.
 */
package com.app.choumei.hairstyle.view.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.ShareMenuShowUtil;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.view.BaseActivity;

import org.json.JSONObject;

/**
 * 我的优惠码
 */

public class CodeActivity extends BaseActivity {

	private LinearLayout layout_back;
	private TextView tv_title;

	private RelativeLayout share_wxchatRl;
	private RelativeLayout share_wx_circleRl;
	private RelativeLayout share_q_zoneRl;
	private RelativeLayout share_qq_friendRl;
	private RelativeLayout share_sina_blogRl;

	/**
	 * Built with placeholder values in getCenterView; shareContent overwrites its URL, text, title
	 * and image before each share.
	 */
	private ShareMenuShowUtil menuShowUtil;

	private TextView tv_code_value;
	private TextView tv_code_hint;
	/**
	 * Stays empty until a getcoupon response arrives, so sharing before then sends an empty
	 * callback URL.
	 */
	private String shareUrl = "";// 转发（微信、微信朋友圈、微博）

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		initTop(topView);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View conentView = getLayoutInflater().inflate(
				R.layout.activity_code, null);
		init(conentView);
		// 请求数据
		request();
		// Created right after the request starts, so it exists before any share row can be
		// clicked.
		menuShowUtil = new ShareMenuShowUtil(this, "", "", "", "", false, 1, "");
		return conentView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Each row passes its own channel code to doShare (1, 2, 3, 6 and 4 in the order shown),
		// and the codes are used as given.
		case R.id.share_wxchatRl:
			UmengCountUtils.onEvent(this, "U4-0-0_W_4-6-1");
			shareContent(1);
			break;
		case R.id.share_wx_circleRl:
			UmengCountUtils.onEvent(this, "U4-0-0_W_4-6-2");
			shareContent(2);
			break;
		case R.id.share_q_zoneRl:
			UmengCountUtils.onEvent(this, "U4-0-0_W_4-6-3");
			shareContent(3);
			break;
		case R.id.share_qq_friendRl:
			UmengCountUtils.onEvent(this, "U4-0-0_W_4-6-4");
			shareContent(6);
			break;
		case R.id.share_sina_blogRl:
			UmengCountUtils.onEvent(this, "U4-0-0_W_4-6-5");
			shareContent(4);
			break;
		case R.id.layout_back:
			// 返回
			UmengCountUtils.onEvent(this, "U4-0-0_W_4-6-6");
			PageManage.goBack();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is also handed to the share helper.
		menuShowUtil.onActivityResult(requestCode, resultCode, data);
	}

	private String sharetitle = "";
	private String sharecontent = "";

	/**
	 * 分享
	 * 
	 * @param code
	 */
	private void shareContent(int code) {
		menuShowUtil.setCallBackUrl(shareUrl);
		// With no share text from the server, the download URL is shared instead: a response
		// lacking "sharecontent" stores "", so the download URL is used.
		if (!TextUtils.isEmpty(sharecontent)) {
			menuShowUtil.setShareContent(sharecontent);
		} else {
			menuShowUtil.setShareContent(UrlConst.downloadURL);
		}
		// The title is set even if it is empty, since no fallback applies to it.
		menuShowUtil.setShareTitle(sharetitle);
		// No image is ever attached to the share.
		menuShowUtil.setShareImgUrl("");
		menuShowUtil.doShare(code);
	}

	/**
	 * 初始化顶部布局
	 * 
	 * @param topView
	 */
	private void initTop(View topView) {
		// 返回
		layout_back = (LinearLayout) topView.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		// 标题
		tv_title = (TextView) topView.findViewById(R.id.tv_title);
		tv_title.setText(R.string.my_code);
	}

	private void init(View conentView) {
		tv_code_value = (TextView) conentView.findViewById(R.id.tv_code_value);
		tv_code_hint = (TextView) conentView.findViewById(R.id.tv_code_hint);

		share_wxchatRl = (RelativeLayout) conentView
				.findViewById(R.id.share_wxchatRl);
		share_wxchatRl.setOnClickListener(this);
		share_wx_circleRl = (RelativeLayout) conentView
				.findViewById(R.id.share_wx_circleRl);
		share_wx_circleRl.setOnClickListener(this);
		share_q_zoneRl = (RelativeLayout) conentView
				.findViewById(R.id.share_q_zoneRl);
		share_q_zoneRl.setOnClickListener(this);
		share_qq_friendRl = (RelativeLayout) conentView
				.findViewById(R.id.share_qq_friendRl);
		share_qq_friendRl.setOnClickListener(this);
		share_sina_blogRl = (RelativeLayout) conentView
				.findViewById(R.id.share_sina_blogRl);
		share_sina_blogRl.setOnClickListener(this);
	}

	/**
	 * 发送优惠码请求
	 */
	private void request() {
		RequestEntity requestEntity = new RequestEntity(
				EBusinessType.getcoupon, this);
		// Uses the same "Event/" URL prefix as the activation page, but sends only the user id.
		requestEntity.setUrlCut("Event/");
		MyBean myBean = requestEntity.getRequestParam();
		myBean.put("user_id", LocalBusiness.getInstance()
				.getUserId(this));
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	/**
	 * 优惠码请求成功后返回数据
	 * 
	 * @param json
	 */
	private void setData(JSONObject json) {
		// A null response leaves the views and share fields as they were.
		if (json != null) {
			// optString yields "" for missing keys, so a partial response blanks the matching view
			// or share field instead of failing.
			String code = json.optString("codeno");
			@SuppressWarnings("unused")
			String money_to = json.optString("money_to");
			@SuppressWarnings("unused")
			String money_from = json.optString("money_from");
			shareUrl = json.optString("shareurl");
			tv_code_value.setText(code);
			tv_code_hint.setText(json.optString("msg"));
			sharetitle = json.optString("sharetitle");
			sharecontent = json.optString("sharecontent");
		}
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject response, Object xmlNodeObj) {
		super.onSucceed(businessType, isCache, response, xmlNodeObj);
		// setData runs for any business type, which matches here only because getcoupon is the
		// only request this page sends.
		setData(response);
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorMsg, Object xmlNodeObj) {
		// Only the base handling runs on error, so the code and hint views keep their layout text
		// and no toast is shown here.
		super.onErrorResult(businessType, errorCode, errorMsg, xmlNodeObj);
	}

}
