/*
 * Drives a password-recovery screen where the user enters a phone number, asks the server for a
 * verification code, then submits that code. Two flags, canGetValid and canValid, are kept in step
 * with the inputs by text watchers, and onClick checks them before starting the getauthcode and
 * checkauthcode requests. A successful code request starts a one-second countdown, run by a
 * Runnable on a Handler; canGetValidTime equal to 60 marks that no countdown is running. A
 * successful check stores the phone and code in the next page's data and opens that page.
 */
package com.app.choumei.hairstyle.view.login;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.anaf.manage.DataManage;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.view.BaseActivity;

import org.json.JSONObject;

/** @Description 忘记密码 */
public class ForgetPasswordActivity extends BaseActivity {
	private LinearLayout layout_back;
	private TextView tv_title;
	private Button btn_forgetpw_get_valid;
	private EditText et_forgetpw_input_phone_num;
	private EditText et_forgetpw_input_valid;
	private Button btn_forgetpw_valid;
	/**
	 * True only while the get-code button may send a request; an empty phone field and each
	 * countdown tick clear it, and the countdown's end or a failed request sets it again.
	 */
	private boolean canGetValid = false;
	/**
	 * True only when both the phone and code fields are non-empty, as decided by
	 * setValidClickable.
	 */
	private boolean canValid = false;

	@Override
	protected View getTopView() {
		View titleView = getLayoutInflater().inflate(R.layout.view_title, null);
		initTitle(titleView);
		return titleView;
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(
				R.layout.activity_forget_password, null);
		init(centerView);
		return centerView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing handler ends the countdown: a tick still queued sees handler as null in run and
		// does nothing, so it touches no views of the closed screen.
		runnable = null;
		handler = null;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.layout_back:
			PageManage.goBack();
			break;
		case R.id.btn_forgetpw_get_valid:
			// Clicks while the flag is false are ignored, because the button itself stays enabled
			// and only its background drawable shows the state.
			if (canGetValid) {
				request();
			}
			break;
		case R.id.btn_forgetpw_valid:
			if (canValid) {
				valid();
			}
			break;
		default:
			break;
		}
	}

	private void initTitle(View titleView) {
		layout_back = (LinearLayout) titleView.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_title = (TextView) titleView.findViewById(R.id.tv_title);
		tv_title.setText(R.string.login_get_pw);
	}

	private void init(View centerView) {
		// 获取验证码
		btn_forgetpw_get_valid = (Button) centerView
				.findViewById(R.id.btn_forgetpw_get_valid);
		btn_forgetpw_get_valid.setOnClickListener(this);
		// 电话号码输入框
		et_forgetpw_input_phone_num = (EditText) centerView
				.findViewById(R.id.et_forgetpw_input_phone_num);
		et_forgetpw_input_phone_num.addTextChangedListener(phoneWatcher);
		// 验证码输入框
		et_forgetpw_input_valid = (EditText) centerView
				.findViewById(R.id.et_forgetpw_input_valid);
		et_forgetpw_input_valid.addTextChangedListener(validWatcher);
		// 验证按钮
		btn_forgetpw_valid = (Button) centerView
				.findViewById(R.id.btn_forgetpw_valid);
		btn_forgetpw_valid.setOnClickListener(this);
		// 初始化按钮的背景
		btn_forgetpw_get_valid
				.setBackgroundResource(R.drawable.btn_register_get_valid_press);
		btn_forgetpw_valid
				.setBackgroundResource(R.drawable.btn_register_get_valid_press);
	}

	/**
	 * Built as a field initializer, so it exists before init attaches it; it reads
	 * canGetValidTime, declared further down, only when the text changes, after all fields are
	 * set.
	 */
	private TextWatcher phoneWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// A running countdown keeps the code request off.
			if (TextUtils.isEmpty(s)) {
				canGetValid = false;
				btn_forgetpw_get_valid
						.setBackgroundResource(R.drawable.btn_register_get_valid_press);
			} else if (canGetValidTime == 60) {
				// Because 60 means no countdown, typing with, say, 37 seconds left skips this
				// branch and leaves the button off until the countdown ends.
				canGetValid = true;
				btn_forgetpw_get_valid
						.setBackgroundResource(R.drawable.btn_forgetpw_get_valid);
			}
			// The verify button needs both fields, so each phone change re-checks it, reading the
			// code from its EditText.
			setValidClickable(s.toString(), et_forgetpw_input_valid.getText()
					.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	private TextWatcher validWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			setValidClickable(et_forgetpw_input_phone_num.getText().toString(),
					s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * TextUtils.isEmpty is true only for null or zero length, so a lone space still counts as
	 * input and turns the verify button on.
	 */
	private void setValidClickable(String phone, String valid) {
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(valid)) {
			canValid = false;
			btn_forgetpw_valid.setBackgroundResource(R.drawable.btn_no_checkable);
		} else {
			canValid = true;
			btn_forgetpw_valid.setBackgroundResource(R.drawable.btn_login);
		}
	}

	private Handler handler;
	/**
	 * Counts down from 60; the value 60 doubles as the idle marker read by phoneWatcher, so each
	 * path that ends a countdown puts it back to 60.
	 */
	private int canGetValidTime = 60;// 禁止获取验证码的时间

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// handler is nulled by onDestroy and by a failed code request, which ends the chain
			// here because nothing is posted again.
			if (handler != null) {
				canGetValidTime--;
				btn_forgetpw_get_valid.setText(getString(R.string.register_get_valid_again)+"("+ canGetValidTime + ")");
				// Trace: the first tick, one second after success, shows 59; the sixtieth tick,
				// about a minute after success, takes it to 0 and enters this branch, which does
				// not post again.
				if (canGetValidTime == 0) {
					canGetValid = true;
					btn_forgetpw_get_valid
							.setBackgroundResource(R.drawable.btn_forgetpw_get_valid);
					canGetValidTime = 60;
					btn_forgetpw_get_valid.setText(R.string.register_get_valid_again);
				} else {
					canGetValid = false;
					btn_forgetpw_get_valid
							.setBackgroundResource(R.drawable.btn_register_get_valid_press);
					// Each tick schedules the next one a second later, so the chain lives only
					// while this branch is taken.
					handler.postDelayed(this, 1000);
				}
			}
		}
	};

	/**
	 * Sends the phone number with isreg set to 0 under the Userlogin/ path; the result is handled
	 * by the getauthcode cases of onSucceed and onErrorResult.
	 */
	private void request() {
		RequestEntity request = new RequestEntity(EBusinessType.getauthcode,
				this);
		request.setUrlCut("Userlogin/");
		MyBean myBean = request.getRequestParam();
		myBean.put("mobilephone", et_forgetpw_input_phone_num.getText().toString());
		myBean.put("isreg", 0);
		PortBusiness.getInstance().startBusiness(request, null);
	}

	/**
	 * Same request shape as request plus the typed code; on success both values are handed on to
	 * the new-password page.
	 */
	private void valid() {
		RequestEntity request = new RequestEntity(EBusinessType.checkauthcode,
				this);
		request.setUrlCut("Userlogin/");
		MyBean myBean = request.getRequestParam();
		myBean.put("mobilephone", et_forgetpw_input_phone_num.getText().toString());
		myBean.put("authcode", et_forgetpw_input_valid.getText().toString());
		myBean.put("isreg", 0);
		PortBusiness.getInstance().startBusiness(request, null);
	}

	@Override
	public void onSucceed(EBusinessType eBusinessType, boolean isLocal,
			JSONObject responseObject, Object session) {
		super.onSucceed(eBusinessType, isLocal, responseObject, session);
		switch (eBusinessType) {
		case getauthcode:
			// The handler is made on the first success, and made again after a failure has nulled
			// it.
			if (handler == null) {
				handler = new Handler();
			}
			// The countdown starts one second after the server accepts the request, and the button
			// keeps its enabled state until that first tick. A tick still pending from an earlier
			// request is dropped, so one countdown runs.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 1000);
			break;
		case checkauthcode:
			// Writes into the page data stored under setNewPassword before navigating, so the next
			// page can read the phone and code from it.
			MyBean myBean = DataManage
					.LookupPageData(PageDataKey.setNewPassword);
			myBean.put("mobilephone", et_forgetpw_input_phone_num.getText()
					.toString());
			myBean.put("authcode", et_forgetpw_input_valid.getText().toString());
			PageManage.toPageKeepOldPageState(PageDataKey.setNewPassword);
			break;
		default:
			break;
		}
	}

	@Override
	public void onErrorResult(EBusinessType eBusinessType, String errorCode,
			String errorMessage, Object session) {
		super.onErrorResult(eBusinessType, errorCode, errorMessage, session);
		switch (eBusinessType) {
		case getauthcode:
			DialogUtils.showToast(this, errorMessage);
			// Restores the idle state by hand: enabled flag, 60 in the counter, and the first
			// label rather than the get-again one.
			canGetValid = true;
			btn_forgetpw_get_valid
					.setBackgroundResource(R.drawable.btn_forgetpw_get_valid);
			canGetValidTime = 60;
			btn_forgetpw_get_valid.setText(R.string.login_forgetpw_get_valid);
			handler = null;
			break;
		case checkauthcode:
			// A failed check only shows a fixed message; both fields keep their text, so the user
			// can submit again.
			DialogUtils.showToast(this, R.string.msg_phone_valid_faild);
			break;
		default:
			break;
		}
	}
}
