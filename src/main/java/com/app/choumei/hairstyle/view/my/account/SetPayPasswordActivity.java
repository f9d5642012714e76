/*
 * Collects a pay password through a hidden text field and passes it, with the "authcode" extra
 * this activity received, on to ConfirmSetPayPwdActivity. getTopView and getCenterView build the
 * title bar and the body. A TextWatcher on the hidden field copies its length into six masked
 * boxes, and it enables the commit button only when the text has exactly six characters. onResume
 * empties the field each time the screen comes back. onClick sends back taps to PageManage and
 * commit taps to commit.
 */
package com.app.choumei.hairstyle.view.my.account;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.view.BaseActivity;

/**
 * 设置支付密码（intent authcode）：输入6位数字，再到确认页
 */
public class SetPayPasswordActivity extends BaseActivity {
	private LinearLayout layout_back;
	protected TextView tv_title;
	/**
	 * One box per character position, filled from ids in order, so index 0 is the first character.
	 */
	private TextView[] tv_set_pay_pwd;
	protected EditText et_transparent;
	protected Button btn_confirm_pay_pwd_commit;

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		layout_back = (LinearLayout) topView.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_title = (TextView) topView.findViewById(R.id.tv_title);
		tv_title.setText(R.string.set_pay_password_title);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_set_pay_pwd, null);
		int[] ids = { R.id.tv_set_pay_pwd1, R.id.tv_set_pay_pwd2, R.id.tv_set_pay_pwd3, R.id.tv_set_pay_pwd4,
				R.id.tv_set_pay_pwd5, R.id.tv_set_pay_pwd6 };
		tv_set_pay_pwd = new TextView[ids.length];
		for (int i = 0; i < ids.length; i++) {
			tv_set_pay_pwd[i] = (TextView) centerView.findViewById(ids[i]);
		}
		((TextView) centerView.findViewById(R.id.tv_marked_words)).setText(R.string.input_new_pay_pwd);
		btn_confirm_pay_pwd_commit = (Button) centerView.findViewById(R.id.btn_confirm_pay_pwd_commit);
		btn_confirm_pay_pwd_commit.setOnClickListener(this);
		// Starts disabled with the grey background; only the watcher below turns the button on.
		btn_confirm_pay_pwd_commit.setClickable(false);
		btn_confirm_pay_pwd_commit.setBackgroundResource(R.drawable.btn_no_checkable);
		et_transparent = (EditText) centerView.findViewById(R.id.et_transparent);
		et_transparent.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				for (int i = 0; i < tv_set_pay_pwd.length; i++) {
					// Box i shows an asterisk while the text is longer than i. For example, length
					// 3 fills boxes 0 to 2 and blanks 3 to 5, so deleting a character also clears
					// its box.
					tv_set_pay_pwd[i].setText(i < s.length() ? "*" : "");
				}
				// 满6位才能确认
				boolean full = s.length() == 6;
				btn_confirm_pay_pwd_commit.setClickable(full);
				btn_confirm_pay_pwd_commit.setBackgroundResource(full ? R.drawable.btn_login : R.drawable.btn_no_checkable);
			}
		});
		return centerView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because setText fires the watcher, clearing the field here also blanks the boxes and
		// disables the button. Coming back from the confirm page therefore starts the entry over.
		et_transparent.setText("");
		et_transparent.requestFocus();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_back:
			PageManage.goBack();
			break;
		case R.id.btn_confirm_pay_pwd_commit:
			// The button is clickable only at six characters, so the text passed here has length
			// six.
			commit(et_transparent.getText().toString());
			break;
		}
	}

	/** 到确认页 */
	protected void commit(String payPwd) {
		Intent intent = new Intent(this, ConfirmSetPayPwdActivity.class);
		intent.putExtra("payPwd", payPwd);
		intent.putExtra("authcode", getIntent().getStringExtra("authcode"));
		startActivity(intent);
	}
}
