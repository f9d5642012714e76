/*
 * Activity screen that checks the user's phone by SMS code before a payment password is set. It
 * builds a title bar and a code-entry view, shows the stored phone number masked, and sends two
 * requests through PortBusiness: one that texts a code and one that checks the typed code. A
 * successful send starts a once-a-second Handler countdown on the resend label, and a failed check
 * stops it and resets the label. A successful check opens the payment-password page and passes it
 * the typed code as the "authcode" extra.
 */
package com.app.choumei.hairstyle.view.my.account;

import android.content.Intent;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.BaseActivity;

import org.json.JSONObject;

/**
 * 设置支付密码-- 验证手机页面
 * 
 */
public class SetPayPwdAuthcode extends BaseActivity {
	// 头部
	private LinearLayout layout_back;
	private TextView tv_title;
	// 验证码输入
	private EditText et_set_pay_pwd_authcode;
	private ImageView iv_set_pay_pwd;
	private Button btn_set_pay_pwd_commit;// 确认
	private TextView tv_set_pay_pwd_authcode;
	private TextView tv_set_pay_pwd_2;// 手机号
	// 参数
	private final String AUTHCODE_ERR = "验证码错误";
	/**
	 * Start value of the resend countdown; second counts down from it and goes back to it whenever
	 * a countdown ends or is stopped.
	 */
	private final int MAX_SECOND = 60;// 最大倒计时时间
	private int second = MAX_SECOND;// 倒计时时间
	/**
	 * Each message lowers second by one and, while it is still 0 or more, relabels and queues the
	 * next message a second later; from 60 the label shows 59 down to 0, and the next tick (second
	 * -1) makes the label clickable again and restores 60.
	 */
	private Handler handler = new Handler(new Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			second--;
			if (second >= 0) {
				tv_set_pay_pwd_authcode.setText("重新获取(" + second + ")");
				handler.sendEmptyMessageDelayed(0, 1000);
			} else {
				tv_set_pay_pwd_authcode.setClickable(true);
				tv_set_pay_pwd_authcode
						.setBackgroundResource(R.drawable.btn_sms_check);
				tv_set_pay_pwd_authcode.setText("重新发送");
				second = MAX_SECOND;
			}
			return false;
		}
	});
	private String phoneNumber;// 手机号

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		initTile(topView);
		return topView;
	}

	/** 头部 **/
	private void initTile(View topView) {
		layout_back = (LinearLayout) topView.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_title = (TextView) topView.findViewById(R.id.tv_title);
		tv_title.setText(getResources()
				.getString(R.string.set_pay_password_title));
	}

	@Override
	protected View getCenterView() {
		// Read here so onResume can mask it; getCenterView runs before the view fields below are
		// used.
		phoneNumber = UserPreference.getMobilephone(this);
		View centerView = getLayoutInflater().inflate(
				R.layout.activity_set_pay_pwd_authcode, null);
		init(centerView);
		setListener();
		return centerView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the first three characters and everything from index 7 on, e.g. 13812345678
		// becomes 138****5678; the number needs at least seven characters or substring throws.
		tv_set_pay_pwd_2.setText(phoneNumber.substring(0, 3) + "****"
				+ phoneNumber.substring(7, phoneNumber.length()));
	}

	private void setListener() {
		et_set_pay_pwd_authcode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The commit button is clickable only while the field holds text, and the clear
				// icon shows only then.
				if (!TextUtils.isEmpty(et_set_pay_pwd_authcode.getText()
						.toString())) {
					iv_set_pay_pwd.setVisibility(View.VISIBLE);
					btn_set_pay_pwd_commit.setClickable(true);
					btn_set_pay_pwd_commit
							.setBackgroundResource(R.drawable.btn_login);
				} else {
					iv_set_pay_pwd.setVisibility(View.GONE);
					btn_set_pay_pwd_commit.setClickable(false);
					btn_set_pay_pwd_commit
							.setBackgroundResource(R.drawable.btn_no_checkable);
				}

			}
		});

	}

	/** 初始化 **/
	private void init(View centerView) {
		tv_set_pay_pwd_2 = (TextView) centerView
				.findViewById(R.id.tv_set_pay_pwd_2);
		et_set_pay_pwd_authcode = (EditText) centerView
				.findViewById(R.id.et_set_pay_pwd_authcode);
		iv_set_pay_pwd = (ImageView) centerView
				.findViewById(R.id.iv_set_pay_pwd);
		iv_set_pay_pwd.setOnClickListener(this);
		tv_set_pay_pwd_authcode = (TextView) centerView
				.findViewById(R.id.tv_set_pay_pwd_authcode);
		tv_set_pay_pwd_authcode.setOnClickListener(this);
		btn_set_pay_pwd_commit = (Button) centerView
				.findViewById(R.id.btn_set_pay_pwd_commit);
		btn_set_pay_pwd_commit.setOnClickListener(this);
		// Commit starts disabled until the TextWatcher sees input.
		btn_set_pay_pwd_commit.setClickable(false);
		btn_set_pay_pwd_commit
				.setBackgroundResource(R.drawable.btn_no_checkable);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_back:// 返回
			PageManage.goBack();
			break;
		case R.id.tv_set_pay_pwd_authcode:// 发送验证码
			UmengCountUtils.onEvent(this, "U4-0-0_DP_2-6-13-1-1");
			requestGetActhcode(true);
			break;
		case R.id.iv_set_pay_pwd:// 清空文本框
			et_set_pay_pwd_authcode.setText("");
			break;
		case R.id.btn_set_pay_pwd_commit:// 提交
			// checkPwdAuthcode only shows a toast for a wrong length; the check request below is
			// sent either way.
			String authCode = et_set_pay_pwd_authcode.getText().toString();
			checkPwdAuthcode(authCode);
			UmengCountUtils.onEvent(this, "U4-0-0_DP_2-6-13-1-2");
			requestCheckAuthcode(true, authCode);
			break;
		default:
			break;
		}
	}

	/**
	 * 校验验证码长度
	 */
	private void checkPwdAuthcode(String authCode) {
		// A code must be exactly six characters long to pass this check.
		if (authCode.length() != 6) {
			DialogUtils.showToast(this, AUTHCODE_ERR);
		}
	}

	// 设置支付密码-验证码-验证码校验
	private void requestCheckAuthcode(boolean isShowLoading, String authCode) {
		// The result comes back asynchronously through onSucceed or onErrorResult under
		// EBusinessType.checkauthcode.
		RequestEntity reqEntity = new RequestEntity(
				EBusinessType.checkauthcode, this);
		reqEntity.setUrlCut("Person/");
		MyBean param = reqEntity.getRequestParam();
		param.put("user_id",
				LocalBusiness.getInstance().getUserId(SetPayPwdAuthcode.this));
		param.put("authcode", authCode);
		param.put("isreg", 1);
		param.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(reqEntity, null);
	}

	/** 设置支付密码-验证码-获取验证码 **/
	private void requestGetActhcode(boolean isShowLoading) {
		RequestEntity reqEntity = new RequestEntity(
				EBusinessType.getauthcode, this);
		reqEntity.setUrlCut("Person/");
		MyBean param = reqEntity.getRequestParam();
		param.put("user_id",
				LocalBusiness.getInstance().getUserId(SetPayPwdAuthcode.this));
		// The number is read again from UserPreference rather than from the phoneNumber field.
		param.put("mobilephone",
				UserPreference.getMobilephone(SetPayPwdAuthcode.this));
		param.put("isreg", 3);
		param.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(reqEntity, null);
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		// Types other than the two requests made here fall through with no extra handling.
		switch (businessType) {
		case getauthcode:
			// The server's error text is shown unchanged.
			DialogUtils.showToast(this, errorInfo);
			break;
		case checkauthcode:
			DialogUtils.showToast(this, "验证码错误，请重新输入");
			tv_set_pay_pwd_authcode
					.setBackgroundResource(R.drawable.btn_sms_check);
			tv_set_pay_pwd_authcode.setText("重新发送");
			tv_set_pay_pwd_authcode.setClickable(true);
			// Dropping the queued tick stops the countdown so it cannot later overwrite the reset
			// label, and restoring second makes the next send count from 60 again.
			handler.removeMessages(0);
			second = MAX_SECOND;
			break;
		}
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject jb, Object session) {
		super.onSucceed(businessType, isCache, jb, session);
		switch (businessType) {
		case getauthcode:
			setFeedbackGetCodeData(jb);
			break;
		case checkauthcode:
			setFeedbackCheckAuthcode(jb);
			break;
		}

	}

	/** 请求验证码接口 **/
	private void setFeedbackGetCodeData(JSONObject jb) {
		if (jb != null) {
			tv_set_pay_pwd_authcode
					.setBackgroundResource(R.drawable.get_sms_shape_pressed);
			// Shows the current value at once (60 on a fresh send), so the first tick a second
			// later shows 59.
			tv_set_pay_pwd_authcode.setText("重新获取(" + second + ")");
			// Stays unclickable until the handler finishes the countdown or a failed check
			// re-enables it.
			tv_set_pay_pwd_authcode.setClickable(false);
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	// 验证验证码接口
	private void setFeedbackCheckAuthcode(JSONObject jb) {
		if (jb != null) {
			Intent in = new Intent();
			// The code is read from the field again when the response arrives, so it is whatever
			// the field holds at that moment.
			in.putExtra("authcode", et_set_pay_pwd_authcode.getText()
					.toString());
			// The next page receives the code through the Intent, and this page's state is kept.
			PageManage.toPageKeepOldPageState(PageDataKey.setPayPassword, in);
		}
	}
}
