/*
 * Password-reset version of the set-password page: it retitles the page, sends resetpwd instead of
 * register, and on success toasts and closes the forgot-password page and itself. It does not call
 * super.onSucceed, so the parent's user saving and three-page pop never run.
 */
package com.app.choumei.hairstyle.view.login;

import org.json.JSONObject;

import android.view.View;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;

/**
 * 忘记密码-设置新密码（页面数据 mobilephone, authcode）：重置后回到登录页
 */
public class SetNewPasswordActivity extends SetPasswordActivity {

	@Override
	protected View getTopView() {
		View topView = super.getTopView();
		// tv_title is assigned inside super.getTopView, so it can only be set after that call.
		tv_title.setText(R.string.login_get_pw);
		return topView;
	}

	@Override
	protected EBusinessType getBusinessType() {
		return EBusinessType.resetpwd;
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject json, Object session) {
		DialogUtils.showToast(this, R.string.commit_succeed);
		// 关掉忘记密码页和本页
		PageManage.popTobPage();
		PageManage.goBack();
	}
}
