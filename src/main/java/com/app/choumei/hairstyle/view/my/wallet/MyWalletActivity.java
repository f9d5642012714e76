/*
 * Builds the wallet screen from a title bar and a content view, and fills the content from values
 * stored in UserPreference. The title builder wires the back button to onClick, which returns to
 * the previous page through PageManage. The content builder looks up the two text views and then
 * writes into them the phone-binding line and the formatted balance.
 */
package com.app.choumei.hairstyle.view.my.wallet;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.MyUtils;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.BaseActivity;

/**
 * 我的钱包页面
 *
 */
public class MyWalletActivity extends BaseActivity {

	//标题
	private LinearLayout layout_back;
	private TextView tv_title;

	private TextView tv_binding_state;// 绑定的手机号
	private TextView tv_total_money;// 钱包中的总金额

	private final String IS_BINDING = "当前绑定手机号码：";
	private final String NO_BINDING = "当前未绑定手机号";

	@Override
	protected View getTopView() {
		View top = getLayoutInflater().inflate(R.layout.view_title,null);
		initTile(top);
		return top;
	}

	private void initTile(View top) {
		layout_back = (LinearLayout)top.findViewById(R.id.layout_back);
		// Registering this activity as the listener is what routes back-button taps to onClick.
		layout_back.setOnClickListener(this);
		tv_title = (TextView)top.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.my_wallet_title));
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_my_wallet,null);
		// init must come before setData, because setData writes into the TextViews that init looks
		// up; in the reverse order those fields would still be null.
		init(centerView);
		setData();
		return centerView;
	}

	private void init(View centerView) {
		tv_binding_state = (TextView)centerView.findViewById(R.id.tv_binding_state);
		tv_total_money = (TextView)centerView.findViewById(R.id.tv_total_money);
	}

	/**
	 * 设置页面显示数据
	 */
	private void setData(){
		//1.绑定用户手机号码
		String phoneNum = UserPreference.getMobilephone(this);//绑定的手机号码
		if(!(TextUtils.isEmpty(phoneNum))){
			// A stored value of literally "null" counts as unbound, so it shows NO_BINDING instead
			// of "当前绑定手机号码：null".
			if(!("null".equals(phoneNum))){
				tv_binding_state.setText(IS_BINDING+phoneNum);
			}else{
				tv_binding_state.setText(NO_BINDING);
			}
		}else{
			tv_binding_state.setText(NO_BINDING);
		}
			
		//2.钱包余额
		tv_total_money.setText(MyUtils.getMoneyStyle(UserPreference.getMoney(this)));
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, so its handling runs for every click before the
		// back case.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.layout_back://返回（关闭当前页面）
				PageManage.goBack();
				break;

			default:
				break;
		}
	}
}
