/*
 * Runs a screen for editing the user's nickname. The title view holds a back control, and the
 * center view holds the text field, a clear icon and a commit button. getCenterView binds the
 * views, attaches the text watcher and then loads the stored nickname, so the watcher already runs
 * on that first text. Committing sends a modifyinfo request. The reply arrives in onSucceed, which
 * saves the nickname locally and goes back, or in onErrorResult, which only goes back.
 */
package com.app.choumei.hairstyle.view.my.account;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.MyUtils;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.BaseActivity;

import org.json.JSONObject;

public class ChangNicknameActivity extends BaseActivity {
	private LinearLayout				layout_chang_nickname_back;

	private EditText									et_chang_nickname;
	private ImageView									iv_chang_nickname_delete;
	private Button										btn_chang_nickname_commit;

	private Intent										intent;
	/*** 用户昵称 */
	private String										nickname;

	@Override
	protected View getTopView() {

		View view = getLayoutInflater().inflate(R.layout.view_chang_nickname_title, null);
		initTitle(view);
		return view;
	}

	private void initTitle(View view) {
		layout_chang_nickname_back = (LinearLayout) view.findViewById(R.id.layout_chang_nickname_back);
		layout_chang_nickname_back.setOnClickListener(this);
	}

	@Override
	protected View getCenterView() {
		// Called before init, setListener and setData; setData needs the views bound and the
		// watcher attached.
		intent = getIntent();
		View view = getLayoutInflater().inflate(R.layout.activity_chang_nickname, null);
		init(view);
		setListener();
		setData();
		return view;
	}

	private void setData() {
		nickname = UserPreference.getNickname(this);
		et_chang_nickname.setText(nickname);
		// The stored nickname may be null, so the cursor is moved to the end only when a value
		// exists.
		if (nickname!=null) {
			et_chang_nickname.setSelection(nickname.length());			
		}
		// Sets the initial button state from the restored text; the commit button stays
		// unclickable if no nickname was stored.
		changeData();
	}

	/***
	 * 根据输入内容更新删除按钮和提交按钮的状态
	 */
	private void changeData() {
		if (TextUtils.isEmpty(et_chang_nickname.getText().toString())) {
			btn_chang_nickname_commit.setBackgroundResource(R.drawable.btn_no_checkable);
			iv_chang_nickname_delete.setVisibility(View.GONE);
			btn_chang_nickname_commit.setClickable(false);
		} else {
			btn_chang_nickname_commit.setBackgroundResource(R.drawable.btn_login);
			iv_chang_nickname_delete.setVisibility(View.VISIBLE);
			btn_chang_nickname_commit.setClickable(true);
		}
	}

	private void init(View view) {
		et_chang_nickname = (EditText) view.findViewById(R.id.et_chang_nickname);
		iv_chang_nickname_delete = (ImageView) view.findViewById(R.id.iv_chang_nickname_delete);
		iv_chang_nickname_delete.setOnClickListener(this);

		btn_chang_nickname_commit = (Button) view.findViewById(R.id.btn_chang_nickname_commit);
		btn_chang_nickname_commit.setOnClickListener(this);
		// Commit starts disabled until changeData sees non-empty text.
		btn_chang_nickname_commit.setClickable(false);

	}

	private void setListener() {
		et_chang_nickname.addTextChangedListener(textWatcher);
	}

	// 监听输入内容，更新按钮状态并限制长度和字符
	private TextWatcher	textWatcher	= new TextWatcher() {
		// Start offset of the latest change, recorded by onTextChanged and read by
		// afterTextChanged for the same edit.
		private int	index	= 0;

		public void afterTextChanged(Editable s) {
			// Detached first so the setText and delete calls below do not re-enter
			// afterTextChanged recursively.
			et_chang_nickname.removeTextChangedListener(textWatcher);
			String content = s.toString();
			if (MyUtils.calculateLength(content) > 20) {
				// When the measured length passes 20, the text is replaced by its first 10
				// characters and the cursor moves to the end.
				et_chang_nickname.setText(content.subSequence(0, 10));
				et_chang_nickname.setSelection(et_chang_nickname.getText().toString().length());
			}
			// 删除不符合规则的输入字符
			if (!content.matches(MyUtils.getRex())) {
				// A change starting at 0 drops the first character, one at the end drops the last
				// character, any other drops the character at index.
				if (index == 0) {
					s.delete(0, 1);
				} else if (index == content.length()) {
					s.delete(content.length() - 1, content.length());
				} else {
					// Example: typing "!" after "ab" gives start 2 and content "ab!" of length 3,
					// so this branch deletes the range 2..3 and removes the "!".
					s.delete(index, index + 1);
				}
			}
			// The buttons follow the text as these edits leave it. Reattach only after all edits,
			// so later typing is checked again.
			changeData();
			et_chang_nickname.addTextChangedListener(textWatcher);
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			index = start;
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_chang_nickname_back:
			PageManage.goBack();
			break;
		case R.id.iv_chang_nickname_delete:
			// Clearing triggers the watcher, which hides this icon and disables commit through
			// changeData.
			et_chang_nickname.setText("");
			break;
		case R.id.btn_chang_nickname_commit:
			UmengCountUtils.onEvent(this,"U4-0-0_W_4-2-5-1");
			changeNicknameCommit();
			break;
		}
	}

	private void changeNicknameCommit() {
		// The field is captured here because setFeedbackData later stores this same value once the
		// server replies.
		nickname = et_chang_nickname.getText().toString();
		request(false);
	}

	private void request(boolean isShowLoading) {
		RequestEntity entity = new RequestEntity(EBusinessType.modifyinfo, this);
		entity.setUrlCut("Person/");
		MyBean body = entity.getRequestParam();
		body.put("user_id", LocalBusiness.getInstance().getUserId(this));
		body.put("nickname", nickname);
		// Passes the caller's flag in the request body; the commit path sends false.
		body.put("_@isShowLoading", isShowLoading);

		// The entity was built with this activity, so results come back through onSucceed or
		// onErrorResult.
		PortBusiness.getInstance().startBusiness(entity, null);
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		// Only modifyinfo replies are handled; other business types fall through with no action.
		switch (businessType) {
		case modifyinfo:
			setFeedbackData(response);
			break;
		}
	}

	/***
	 * 更改昵称返回数据
	 * 
	 * @param response
	 */
	private void setFeedbackData(JSONObject response) {
		System.out.println("response:" + response);
		if (response != null) {
			// The local nickname is updated only after a non-null server reply, so a failed
			// request leaves the stored value unchanged.
			UserPreference.setNickname(this, nickname);
			PageManage.goBack();
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		// Any error returns to the previous page without saving the new nickname.
		PageManage.goBack();
	}
}
