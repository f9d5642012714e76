/*
 * Verifies the user's current six-digit payment password before it can be changed. A hidden,
 * cursorless EditText collects the digits, while six TextViews show an asterisk for each typed
 * digit. The confirm button is clickable only when exactly six characters are entered; tapping it
 * sends a confirmcostpwd request with the user id. On success the same text goes as an extra to
 * the next page, and this page's state is kept. On any error the entry is cleared and a toast is
 * shown.
 */
package com.app.choumei.hairstyle.view.my.account;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.app.choumei.hairstyle.view.BaseActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 
 * @describe 修改支付密码
 * 
 */
public class ChangePayPwdActivity extends BaseActivity {
	
	private LinearLayout layout_back;
	private TextView tv_title;
	/**
	 * Holds the six boxes in screen order, so the text position of an edit in et_transparent is
	 * also the index of the box to update.
	 */
	private ArrayList<TextView> textViewList;
	private EditText et_transparent;
	private TextView tv_set_pay_pwd1;
	private TextView tv_set_pay_pwd2;
	private TextView tv_set_pay_pwd3;
	private TextView tv_set_pay_pwd4;
	private TextView tv_set_pay_pwd5;
	private TextView tv_set_pay_pwd6;
	private Button btn_confirm_pay_pwd_commit;
	private String authcode;
	/**
	 * Shown for every failed request, whatever the error code or the text the server returned.
	 */
	private final String CONFIRMCOSTPWD_ERR = "支付密码输入错误，请重新输入";
	
	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		initTile(topView);
		return topView;
	}

	private void initTile(View topView) {
		layout_back = (LinearLayout) topView.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_title = (TextView) topView.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.change_pay_pwd_title));
	}
	
	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_set_pay_pwd, null);
		init(centerView);
		setListener();
		return centerView;
	}

	private void setListener() {
		et_transparent.addTextChangedListener(new TextWatcher(){
			// Set by onTextChanged before afterTextChanged runs, so it holds the start position of
			// the edit that was just applied.
			private int index = 0;
			private String beforeStr = null;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				index = start;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				beforeStr = s.toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String afterStr = s.toString();
				// Example: typing a third digit changes "12" to "123" with start 2, so box index 2
				// gets "*". Deleting that digit again reports start 2, and the box is cleared. An
				// edit of equal length also clears the box at that index.
				if(beforeStr.length()<afterStr.length()){
					textViewList.get(index).setText("*");
				}else if(beforeStr.length()>afterStr.length()){
					textViewList.get(index).setText("");
				}else{
					textViewList.get(index).setText("");
				}
				// Enables the button at six characters only; at any other length it is both
				// unclickable and shown with the disabled background.
				if(afterStr.length()==6){
					btn_confirm_pay_pwd_commit.setClickable(true);
					btn_confirm_pay_pwd_commit.setBackgroundResource(R.drawable.btn_login);
				}else{
					btn_confirm_pay_pwd_commit.setClickable(false);
					btn_confirm_pay_pwd_commit.setBackgroundResource(R.drawable.btn_no_checkable);
				}
			}
			
		});
	}

	private void init(View centerView) {
		// Created only if absent, because onDestroy sets the list to null.
		if(textViewList==null){
			textViewList = new ArrayList<TextView>();
		}
		tv_set_pay_pwd1 = (TextView) centerView.findViewById(R.id.tv_set_pay_pwd1);
		tv_set_pay_pwd2 = (TextView) centerView.findViewById(R.id.tv_set_pay_pwd2);
		tv_set_pay_pwd3 = (TextView) centerView.findViewById(R.id.tv_set_pay_pwd3);
		tv_set_pay_pwd4 = (TextView) centerView.findViewById(R.id.tv_set_pay_pwd4);
		tv_set_pay_pwd5 = (TextView) centerView.findViewById(R.id.tv_set_pay_pwd5);
		tv_set_pay_pwd6 = (TextView) centerView.findViewById(R.id.tv_set_pay_pwd6);
		textViewList.add(tv_set_pay_pwd1);
		textViewList.add(tv_set_pay_pwd2);
		textViewList.add(tv_set_pay_pwd3);
		textViewList.add(tv_set_pay_pwd4);
		textViewList.add(tv_set_pay_pwd5);
		textViewList.add(tv_set_pay_pwd6);
		tv_set_pay_pwd1.setOnClickListener(this);
		tv_set_pay_pwd2.setOnClickListener(this);
		tv_set_pay_pwd3.setOnClickListener(this);
		tv_set_pay_pwd4.setOnClickListener(this);
		tv_set_pay_pwd5.setOnClickListener(this);
		tv_set_pay_pwd6.setOnClickListener(this);
		TextView tv_marked_words = (TextView) centerView.findViewById(R.id.tv_marked_words);
		tv_marked_words.setText(getString(R.string.input_old_pay_pwd));
		btn_confirm_pay_pwd_commit = (Button) centerView.findViewById(R.id.btn_confirm_pay_pwd_commit);
		btn_confirm_pay_pwd_commit.setText(getString(R.string.check_change_pay_pwd));
		btn_confirm_pay_pwd_commit.setOnClickListener(this);
		btn_confirm_pay_pwd_commit.setVisibility(View.VISIBLE);
		btn_confirm_pay_pwd_commit.setClickable(false);
		btn_confirm_pay_pwd_commit.setBackgroundResource(R.drawable.btn_no_checkable);
		et_transparent = (EditText) centerView.findViewById(R.id.et_transparent);
		// The field takes keystrokes but shows no caret; the boxes display the entry instead.
		et_transparent.setCursorVisible(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The entry and all boxes are emptied each time the page resumes, including on a return
		// from the next page. The field is then focused, and the keyboard is shown once after 300
		// ms, after which the timer cancels itself.
		clearData();
		getFocusavle(et_transparent);
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				showSoftInput(et_transparent);
				timer.cancel();
			}
		}, 300);
	}
	/**
	 * 清空数据
	 */
	private void clearData() {
		et_transparent.setText("");
		tv_set_pay_pwd1.setText("");
		tv_set_pay_pwd2.setText("");
		tv_set_pay_pwd3.setText("");
		tv_set_pay_pwd4.setText("");
		tv_set_pay_pwd5.setText("");
		tv_set_pay_pwd6.setText("");
	}
	
	private void showSoftInput(EditText et) {
		InputMethodManager inputManager = 
				(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks for the keyboard even though the focused field has no visible caret.
		inputManager.showSoftInput(et, InputMethodManager.SHOW_FORCED);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(textViewList!=null){
			// Releases the box references; the list cannot be used again after the page is
			// destroyed.
			textViewList.clear();
			textViewList = null;
		}
	}
	
	private void getFocusavle(EditText et) {
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.layout_back:
				PageManage.goBack();
				break;
			case R.id.tv_set_pay_pwd1:
			case R.id.tv_set_pay_pwd2:
			case R.id.tv_set_pay_pwd3:
			case R.id.tv_set_pay_pwd4:
			case R.id.tv_set_pay_pwd5:
			case R.id.tv_set_pay_pwd6:
				// The boxes take no input themselves, so tapping any of them refocuses the hidden
				// field and raises the keyboard.
				getFocusavle(et_transparent);
				showSoftInput(et_transparent);
				break;
			case R.id.btn_confirm_pay_pwd_commit:
				//获取当前输入的密码，发送服务器验证后进入设置新密码窗口，这里让当前页面的数据保持onStop之前的状态
				String oldPwd = et_transparent.getText().toString();
				// Passing true sets the "_@isShowLoading" parameter on the request.
				requestConfirmOldCostPwd(true,oldPwd);
				break;
			default:
				break;
		}
	}
	
	/**
	 * @describe 验证原支付密码
	 */
	private void requestConfirmOldCostPwd(boolean isShowLoading,String oldPwd) {
		RequestEntity requestEntity = new RequestEntity(EBusinessType.confirmcostpwd, this);
		// Sends the user id, the typed password and the loading flag under the "Person/" path. The
		// reply arrives in onSucceed or onErrorResult.
		requestEntity.setUrlCut("Person/");
		MyBean bean = requestEntity.getRequestParam();
		bean.put("user_id", LocalBusiness.getInstance().getUserId(this));
		bean.put("oldpassword",oldPwd);
		bean.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject data, Object session) {
		super.onSucceed(businessType, isCache, data, session);
		switch (businessType) {
			case confirmcostpwd:
				// Only the password check is handled here; other business types go only to the
				// base class.
				setFeedbackConfirmCostPwdData(data);
				break;
			default:
				break;
		}
	}

	private void setFeedbackConfirmCostPwdData(JSONObject data) {
		// If the reply carries null data, nothing happens and the typed digits stay on screen.
		if(data!=null){
			Intent intent = new Intent();
			// The password is read again from the field, not taken from the request, so it matches
			// only if the field was not edited after submitting.
			String oldPassword = et_transparent.getText().toString();
			intent.putExtra("oldpassword",oldPassword);
			PageManage.toPageKeepOldPageState(PageDataKey.changePayPwdSetNew, intent);
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		// Runs for every business type: it clears the entry and the boxes, which also disables the
		// button, then shows the fixed message.
		clearData();
		DialogUtils.showToast(this, CONFIRMCOSTPWD_ERR);
	}
	
}
