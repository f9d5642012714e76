/*
 * Second step of setting a payment password: the user retypes six characters into a hidden
 * EditText, and six TextViews mirror each typed character as an asterisk. On commit, the typed
 * text is compared with the "payPwd" extra from the previous screen. Only a match sends a
 * setcostpwd request carrying the user id, the password and the "authcode" extra. A non-null
 * success response hides the keyboard, marks the user as having a payment password, pops two pages
 * and finishes; an error shows its message as a toast. Each onResume clears the boxes and reopens
 * the keyboard after a short delay.
 */
package com.app.choumei.hairstyle.view.my.account;

import android.content.Context;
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

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.BaseActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ConfirmSetPayPwdActivity extends BaseActivity{
	
	/**返回*/
	private LinearLayout layout_back;
	/** 标题 */
	private TextView    tv_title;
	
	/**
	 * The six boxes in display order, so a list position equals a character position in
	 * et_transparent; the text watcher relies on this to pick which box to fill or clear.
	 */
	private ArrayList<TextView> textViewList;
	private TextView tv_set_pay_pwd1;
	private TextView tv_set_pay_pwd2;
	private TextView tv_set_pay_pwd3;
	private TextView tv_set_pay_pwd4;
	private TextView tv_set_pay_pwd5;
	private TextView tv_set_pay_pwd6;
	/**
	 * 上一个界面输入的支付密码
	 */
	private String lastPayPwd;
	
	private Button btn_confirm_pay_pwd_commit;
	private EditText et_transparent;
	
	/**
	 * Received with the intent and sent unchanged as the "authcode" request parameter.
	 */
	private String authcode; // 传入的验证码
	
    @Override
	protected View getTopView() {
		View topView = this.getLayoutInflater().inflate(R.layout.view_title, null);
		initTile(topView);
		return topView;
	}
    
    private void initTile(View view){
    	
    	layout_back = (LinearLayout)view.findViewById(R.id.layout_back);
    	layout_back.setOnClickListener(this);
    	
    	tv_title=(TextView)view.findViewById(R.id.tv_title);
    	tv_title.setText(getResources().getString(R.string.set_pay_password_title));
    }
    
    @Override
    protected View getCenterView() {
        View centerView = getLayoutInflater().inflate(R.layout.activity_set_pay_pwd, null);
        Intent intent= getIntent();
        if(intent!=null){
        	// If the extra is missing, lastPayPwd stays null, and checkInputPayPwd then rejects
        	// every input, because equals(null) is false.
        	lastPayPwd = intent.getStringExtra("payPwd");
        	authcode = intent.getStringExtra("authcode");// 传入的验证码
        }
        // init must run before setListener, which dereferences et_transparent.
        init(centerView);
        setListener();
        return centerView;
    }
    
    private void setListener(){
    	 et_transparent.addTextChangedListener(new TextWatcher() {
    	
				// Start offset of the latest edit, captured in onTextChanged so that
				// afterTextChanged knows which box to update.
				private int index=0;
				private String beforeStr=null;
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
					index = start;
							
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
						beforeStr = s.toString();
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						String afterStr = s.toString();
						// Compares lengths before and after the edit. Typing a fourth character
						// turns "123" into "1234" with start 3, so box index 3 (the fourth) gets
						// "*". Deleting that character has start 3 and clears the same box. An
						// equal-length replacement also clears the box at index.
						if(beforeStr.length()<afterStr.length()){
							textViewList.get(index).setText("*");
						}else if(beforeStr.length()>afterStr.length()){
							textViewList.get(index).setText("");
						}else{
							textViewList.get(index).setText("");
						}
						
						// Commit is enabled only at exactly six characters, which keeps the button
						// off for shorter input.
						if (afterStr.length() == 6) {
							btn_confirm_pay_pwd_commit.setClickable(true);
							btn_confirm_pay_pwd_commit.setBackgroundResource(R.drawable.btn_login);
						} else {
							btn_confirm_pay_pwd_commit.setClickable(false);
							btn_confirm_pay_pwd_commit.setBackgroundResource(R.drawable.btn_no_checkable);
						}
					}
				});
    }
    
    /**
     * 全局初始化
     * @param view
     */
	private void init(View view) {
		
		// The list is created only when null, and each call appends six entries, so init is meant
		// to run once per list.
		if (textViewList==null) {
			textViewList = new ArrayList<TextView>();
		}
		
		tv_set_pay_pwd1 = (TextView) view.findViewById(R.id.tv_set_pay_pwd1);
		tv_set_pay_pwd2 = (TextView) view.findViewById(R.id.tv_set_pay_pwd2);
		tv_set_pay_pwd3 = (TextView) view.findViewById(R.id.tv_set_pay_pwd3);
		tv_set_pay_pwd4 = (TextView) view.findViewById(R.id.tv_set_pay_pwd4);
		tv_set_pay_pwd5 = (TextView) view.findViewById(R.id.tv_set_pay_pwd5);
		tv_set_pay_pwd6 = (TextView) view.findViewById(R.id.tv_set_pay_pwd6);
		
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
		
		btn_confirm_pay_pwd_commit = (Button) view.findViewById(R.id.btn_confirm_pay_pwd_commit);
		btn_confirm_pay_pwd_commit.setOnClickListener(this);
		btn_confirm_pay_pwd_commit.setVisibility(View.VISIBLE);
		// Starts unclickable with the disabled background until the watcher sees six characters.
		btn_confirm_pay_pwd_commit.setClickable(false);
		btn_confirm_pay_pwd_commit.setBackgroundResource(R.drawable.btn_no_checkable);
		
		et_transparent=(EditText)view.findViewById(R.id.et_transparent);
		et_transparent.setCursorVisible(false);
	}
	
	/**
	 * 回到当前界面时清空输入，延时显示软键盘
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before showDelay also resets et_transparent, which fires the watcher and
		// disables commit again.
		clearData();
		showDelay();
	}
	
	private void showDelay() {
		et_transparent.setText("");
		getFocusavle(et_transparent);
		// Schedules a single run 300 ms later that opens the keyboard; the task cancels its own
		// timer after that run.
		Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
			public void run()
			{
			    showSoftInput(et_transparent);
			    timer.cancel();
			}
        }, 300);
	}

	private void clearData() {
		et_transparent.setText("");
		tv_set_pay_pwd1.setText("");
		tv_set_pay_pwd2.setText("");
		tv_set_pay_pwd3.setText("");
		tv_set_pay_pwd4.setText("");
		tv_set_pay_pwd5.setText("");
		tv_set_pay_pwd6.setText("");
    }
	
	/*----显示软键盘----*/
	private void showSoftInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Emptied and nulled here, so a later init would build a fresh list.
		if (textViewList!=null) {
			textViewList.clear();
			textViewList = null;
		}
	}
	
	private void getFocusavle(EditText editText){
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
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
			// The boxes only display characters, so tapping any of them refocuses the hidden field
			// and shows the keyboard to continue typing.
			getFocusavle(et_transparent);
			showSoftInput(et_transparent);
			break;
		case R.id.btn_confirm_pay_pwd_commit:
			String confirmPwd = et_transparent.getText().toString();
			// Nothing is sent on a mismatch; checkInputPayPwd has already reset the input.
			if (checkInputPayPwd(confirmPwd)) {
				requestSetPayPwd(true,confirmPwd);
			}
			break;
		}
	}
    
    private boolean checkInputPayPwd(String confirmPwd) {
    	// On a mismatch all six boxes and the hidden field are cleared and a toast is shown, so
    	// the user must type all six characters again.
    	if (!confirmPwd.equals(lastPayPwd)) {
    		clearData();
    		DialogUtils.showToast(this, getString(R.string.msg_set_new_password_error));
    		return false;
    	}
		return true;
	}
    
    /**
	 * 请求设置支付密码
	 */
	private void requestSetPayPwd(boolean isShowLoading,String password){
		RequestEntity re = new RequestEntity(EBusinessType.setcostpwd,this);
        // The request goes under the "Person/" URL part; the loading flag travels as the
        // "_@isShowLoading" parameter, and the session passed to startBusiness is null.
        re.setUrlCut("Person/");
		final MyBean mb = re.getRequestParam();
		mb.put("user_id", LocalBusiness.getInstance().getUserId(this));
		mb.put("password", password);
		mb.put("authcode", authcode );
		mb.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(re,null);
	}
	
	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject content, Object session) {
		super.onSucceed(businessType, isCache, content, session);
		switch (businessType) {
		case setcostpwd:
			setFeedbackCostPwdData(content);
			break;
		default:
			break;
		}
	}
	
	private void setFeedbackCostPwdData(JSONObject content){
		// A null body is ignored: no flag is stored and the screen stays open.
		if(content!=null){
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_transparent.getWindowToken(), 0);
			
			// 设置密码成功，标记用户已有支付密码
			UserPreference.setHasCostPwd(ConfirmSetPayPwdActivity.this,1);
			// pop掉上一个和上上一个界面
			PageManage.popTobPage();
			PageManage.popTobPage();
			// After the two earlier pages are popped, this activity closes itself as well.
			finish();
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		// The server's error text is shown as-is, and the input is left in place so the user can
		// press commit again.
		DialogUtils.showToast(this,errorInfo);
	}
}
