/*
 * Shows a web page whose URL is taken from the "saveUrl" intent extra and keeps a loading layout
 * on screen until the page finishes. getCenterView reads the URL before calling init, because init
 * starts loading straight away. The title back button and the hardware back key both leave through
 * PageManage.goBack, and the key also stops any load in progress.
 */
package com.app.choumei.hairstyle.view.salon;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.view.BaseActivity;

public class SaveActivity extends BaseActivity {

	/** 条款 内容WebView **/
	private WebView wv_choumei_soft_deal;
	/** 左上角的返回按钮 **/
	private LinearLayout layout_soft_deal_back;
	/** 动画加载 **/
	private RelativeLayout layout_loding;
	/** 打开的url **/
	private String saveUrl;

	@Override
	protected View getTopView() {
		View titleView = getLayoutInflater().inflate(
				R.layout.view_choumei_soft_deal_title, null);
		initTitle(titleView);
		return titleView;
	}

	private void initTitle(View titleView) {
		// 返回按钮
		layout_soft_deal_back = (LinearLayout) titleView
				.findViewById(R.id.layout_soft_deal_back);
		layout_soft_deal_back.setOnClickListener(this);
		// 左上角标题
		TextView tv_title = (TextView) titleView.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.vip_soft_deal));
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(
				R.layout.activity_soft_deal, null);
		// 接收传递的参数
		Intent intent = getIntent();
		if (intent != null) {
			// If the extra is missing, saveUrl stays null and that null is what loadUrl receives.
			saveUrl = intent.getStringExtra("saveUrl");
		}
		init(centerView);

		return centerView;
	}

	private void init(View centerView) {
		wv_choumei_soft_deal = (WebView) centerView
				.findViewById(R.id.wv_choumei_soft_deal);// 软件条款
		layout_loding = (RelativeLayout) centerView
				.findViewById(R.id.layout_loding);// 动画加载

		// 动画效果
		wv_choumei_soft_deal.setVisibility(View.GONE);
		// The WebView stays hidden behind the loading layout until onPageFinished swaps the two.
		// The swap sets the same state each time, so repeated finish events change nothing.
		layout_loding.setVisibility(View.VISIBLE);

		wv_choumei_soft_deal.loadUrl(saveUrl);
		// 页面加载时显示动画
		wv_choumei_soft_deal.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// 页面完成时隐藏动画
				wv_choumei_soft_deal.setVisibility(View.VISIBLE);
				layout_loding.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		// 左上角返回按钮
		case R.id.layout_soft_deal_back:
			PageManage.goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the base activity's default back handling does
		// not also run. Every other key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			wv_choumei_soft_deal.stopLoading(); // 停止加载
			PageManage.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
