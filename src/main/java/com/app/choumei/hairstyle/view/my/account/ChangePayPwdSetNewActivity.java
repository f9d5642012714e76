/*
 * Final step of changing the pay password. It reuses the set-pay-password form and overrides
 * commit to send setcostpwd with the user id, the new password and the "oldpassword" intent extra.
 * On success it toasts and closes the verify-old-password page and itself; errors show errorInfo
 * as a toast.
 */
package com.app.choumei.hairstyle.view.my.account;

import android.view.View;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;

import org.json.JSONObject;

/**
 * 修改支付密码-新密码（intent oldpassword）：6位数字，凭原密码保存
 */
public class ChangePayPwdSetNewActivity extends SetPayPasswordActivity {

	@Override
	protected View getTopView() {
		View topView = super.getTopView();
		// tv_title is assigned by super.getTopView, so this must come after that call.
		tv_title.setText(R.string.change_pay_pwd_title);
		return topView;
	}

	@Override
	protected void commit(String payPwd) {
		RequestEntity entity = new RequestEntity(EBusinessType.setcostpwd, this);
		entity.setUrlCut("Person/");
		MyBean body = entity.getRequestParam();
		body.put("user_id", LocalBusiness.getInstance().getUserId(this));
		body.put("password", payPwd);
		// The old password is not checked on this page; it is sent with the request for the server
		// to check.
		body.put("oldpassword", getIntent().getStringExtra("oldpassword"));
		body.put("_@isShowLoading", true);
		PortBusiness.getInstance().startBusiness(entity, null);
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject json, Object session) {
		super.onSucceed(businessType, isCache, json, session);
		DialogUtils.showToast(this, R.string.commit_succeed);
		// 关掉验证原密码页和本页
		PageManage.popTobPage();
		PageManage.goBack();
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		DialogUtils.showToast(this, errorInfo);
	}
}
