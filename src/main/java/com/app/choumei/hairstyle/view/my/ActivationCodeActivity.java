/*
 * Lets the user type an activation code and redeem it as a coupon. The page reuses the
 * set-password layout and swaps its password field for a code field. A text watcher enables the
 * submit button only while the field has text. A click sends a usecoupon request. On success the
 * server's message is toasted and the page closes. On error the error text is toasted and the page
 * stays open.
 */
package com.app.choumei.hairstyle.view.my;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.view.BaseActivity;

import org.json.JSONObject;

/**
 * 激活码
 */
public class ActivationCodeActivity extends BaseActivity {

	/**
	 * Submit button: it starts disabled with a grey background, and the text watcher on et_code
	 * switches it between enabled and disabled.
	 */
	private Button btn_setpwd_register_next;

	private LinearLayout layout_back;

	private TextView tv_title;

	@Override
	protected View getTopView() {
		// The title bar is inflated without a parent, and initTitle wires the back button and sets
		// the title text.
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		// 初始化标题栏
		initTitle(topView);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View conentView = getLayoutInflater().inflate(
				R.layout.activity_set_password, null);
		// init must run before setListener, because the listener is attached to et_code, which
		// init looks up.
		init(conentView);
		this.setListener();
		return conentView;
	}

	private void initTitle(View topView) {
		// 返回
		layout_back = (LinearLayout) topView.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		// 标题
		tv_title = (TextView) topView.findViewById(R.id.tv_title);
		tv_title.setText(R.string.activation_code_title);
	}

	private EditText et_set_password;
	private EditText et_code;

	private void init(View conentView) {
		// 密码
		et_set_password = (EditText) conentView
				.findViewById(R.id.et_set_password);
		// The shared layout holds both fields, so the password field is hidden and the code field
		// is shown in its place.
		et_set_password.setVisibility(View.GONE);
		et_code = (EditText) conentView.findViewById(R.id.et_code);
		et_code.setVisibility(View.VISIBLE);
		et_code.setHint(getString(R.string.activation_code_hint));
		btn_setpwd_register_next = (Button) conentView
				.findViewById(R.id.btn_setpwd_register_next);
		btn_setpwd_register_next.setText(getString(R.string.chang_nickname_commit));
		btn_setpwd_register_next.setOnClickListener(this);
		// The button stays unclickable until the watcher sees text, and its background is set to
		// match that disabled state.
		btn_setpwd_register_next.setClickable(false);
		btn_setpwd_register_next
				.setBackgroundResource(R.drawable.btn_no_checkable);
	}

	private void setListener() {
		et_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only a truly empty field disables the button, so text of only spaces enables it
				// even though the trimmed code sent will be empty.
				if (TextUtils.isEmpty(s)) {
					btn_setpwd_register_next
							.setBackgroundResource(R.drawable.btn_no_checkable);
					btn_setpwd_register_next.setClickable(false);
				} else {
					btn_setpwd_register_next
							.setBackgroundResource(R.drawable.btn_login);
					btn_setpwd_register_next.setClickable(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_back:
			// 返回
			PageManage.goBack();
			break;
		case R.id.btn_setpwd_register_next:
			// 提交
			UmengCountUtils.onEvent(this, "U4-0-0_W_4-7-1");
			// Passes true, so the request carries the loading flag set on every submit click.
			requestUseCoupon(true);
			break;
		}
	}

	private void requestUseCoupon(boolean isShowLoading) {
		RequestEntity requestEntity = new RequestEntity(
				EBusinessType.usecoupon, this);
		// Adds "Event/" to the request URL, matching the prefix CodeActivity uses for getcoupon.
		requestEntity.setUrlCut("Event/");
		MyBean myBean = requestEntity.getRequestParam();
		myBean.put("user_id", LocalBusiness.getInstance()
				.getUserId(this));
		// The code is trimmed before sending, so an input of "  AB12 " is sent as "AB12".
		myBean.put("codeno", et_code.getText().toString().trim());
		// The flag is stored under the key "_@isShowLoading" exactly as written, next to the
		// business parameters.
		myBean.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject response, Object xmlNodeObj) {
		super.onSucceed(businessType, isCache, response, xmlNodeObj);
		// Only usecoupon responses are handled here, and any other type gets only the base class
		// handling.
		switch (businessType) {
		case usecoupon:
			setBackUseCouponData(response);
			break;
		}
	}

	/**
	 * 用优惠券请求返回数据
	 * 
	 * @param response
	 */
	private void setBackUseCouponData(JSONObject response) {
		// A null response does nothing, so no toast is shown and the page stays open.
		if (response != null) {
			@SuppressWarnings("unused")
			double money = response.optDouble("money");
			// optString returns an empty string when "msg" is missing, so the toast may be blank,
			// and the page still closes afterwards.
			DialogUtils.showToast(this, response.optString("msg"));
			PageManage.goBack();
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorMsg, Object xmlNodeObj) {
		super.onErrorResult(businessType, errorCode, errorMsg, xmlNodeObj);
		// The page stays open on error, so the user can edit the code and submit again.
		DialogUtils.showToast(this, errorMsg);
	}

}
