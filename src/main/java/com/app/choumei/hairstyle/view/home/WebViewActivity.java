/*
 * Shows a web page: the title is the "name" extra, and the "url" extra loads in a WebView built in
 * code with JavaScript enabled. The back button leaves through PageManage.
 */
package com.app.choumei.hairstyle.view.home;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.view.BaseActivity;

/**
 * 网页：标题为 "name"，加载 "url"
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected View getTopView() {
		View view = getLayoutInflater().inflate(R.layout.view_title, null);
		view.findViewById(R.id.layout_back).setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("name"));
		return view;
	}

	@Override
	protected View getCenterView() {
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
		return webView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the back layout registers this listener here; the WebView handles its own touches.
		if (v.getId() == R.id.layout_back) {
			PageManage.goBack();
		}
	}
}
