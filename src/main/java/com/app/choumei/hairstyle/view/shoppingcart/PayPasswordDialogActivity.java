/*
 * Collects a six-character pay password and checks it with the server before handing it back. Once
 * the field reaches six characters, a `confirmcostpwd` request goes to the "Person/" path with the
 * user id and the typed text. On success, `passwordOk` and the password are written into the page
 * data of the page below (the back page key), and the stack goes back. On error, a toast shows the
 * server's message and the field is cleared for another try. The back button leaves without
 * writing any page data.
 */
package com.app.choumei.hairstyle.view.shoppingcart;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.anaf.manage.DataManage;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.view.BaseActivity;

import org.json.JSONObject;

/**
 * 输入支付密码：输满6位后由服务器验证，正确才把 passwordOk、password 交给打开本页的页面，返回
 */
public class PayPasswordDialogActivity extends BaseActivity {
	private EditText et_pay_password;

	@Override
	protected View getTopView() {
		View view = getLayoutInflater().inflate(R.layout.view_title, null);
		LinearLayout layout_back = (LinearLayout) view.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_title)).setText(R.string.pay_password_hint);
		return view;
	}

	@Override
	protected View getCenterView() {
		View view = getLayoutInflater().inflate(R.layout.activity_pay_password, null);
		et_pay_password = (EditText) view.findViewById(R.id.et_pay_password);
		et_pay_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only an exact length of six sends a request, so each time an edit brings the
				// field to six characters, one more request goes out.
				if (s.length() == 6) {
					RequestEntity requestEntity = new RequestEntity(EBusinessType.confirmcostpwd, PayPasswordDialogActivity.this);
					requestEntity.setUrlCut("Person/");
					MyBean bean = requestEntity.getRequestParam();
					bean.put("user_id", LocalBusiness.getInstance().getUserId(PayPasswordDialogActivity.this));
					// The server parameter is named `oldpassword`; its value is the text just
					// typed.
					bean.put("oldpassword", s.toString());
					// The reply arrives in `onSucceed` or `onErrorResult` below.
					PortBusiness.getInstance().startBusiness(requestEntity, null);
				}
			}
		});
		return view;
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject data, Object session) {
		super.onSucceed(businessType, isCache, data, session);
		// The result goes into the opener's page data before `goBack`, so the opener can read
		// `passwordOk` when it is shown again.
		MyBean bean = DataManage.LookupPageData(PageManage.getBackPageKey());
		bean.putBoolean("passwordOk", true);
		// This reads the field again rather than the value that was sent; the two match as long as
		// the field is not edited while the request runs.
		bean.put("password", et_pay_password.getText().toString());
		PageManage.goBack();
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		DialogUtils.showToast(this, errorInfo);
		// Clearing the field runs `afterTextChanged` with length 0, so no request is sent.
		et_pay_password.setText("");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Going back this way leaves the opener's `passwordOk` as it was.
		if (v.getId() == R.id.layout_back) {
			PageManage.goBack();
		}
	}
}
