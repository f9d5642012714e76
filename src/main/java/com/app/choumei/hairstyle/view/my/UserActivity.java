/*
 * The "my" home screen: it shows the user's profile, balance and counts, hides the sections that
 * need an account when logged out, and sends taps on each row to another page. Every onResume
 * re-reads the login state and, when logged in, asks the server for grade, money and counts. The
 * reply lands in onSucceed, is saved to UserPreference, and setData redraws from those
 * preferences, so the screen always shows stored values. Tapping the account row first fetches
 * full user info, and the success handler opens the account page. All methods use the view fields
 * that init fills, so init, reached through getCenterView, must have run first.
 */
package com.app.choumei.hairstyle.view.my;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.util.MyUtils;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.widget.CircleImageView;

import org.json.JSONObject;

/**
 * 我的-主页
 */
public class UserActivity extends BaseActivity {

	private RelativeLayout layout_my_account;
	private RelativeLayout layout_my_wallet;
	private RelativeLayout layout_my_consume;
	private RelativeLayout layout_my_collect;
	private RelativeLayout layout_my_more;
	private RelativeLayout layout_my_order;
	private RelativeLayout layout_choumei_ticket;
	/**
	 * Header panel shown to logged-out users; isLoginData keeps exactly one of this and
	 * layout_login_state visible.
	 */
	private RelativeLayout layout_no_login_state;
	private RelativeLayout layout_login_state;
	private RelativeLayout layout_my_coupon_code;//优惠码
	private RelativeLayout layout_activate_coupon_code; // 激活优惠码
	
	private Button btn_login;
	private TextView tv_user_name;
	private CircleImageView iv_user_head_icon;
	private TextView tv_my_wallet_money;
	private TextView tv_vip_level;
	private TextView tv_user_id_num; // 用户id
	private TextView tv_user_id_no;
	/**
	 * Snapshot written only by isLoginData; onClick reads it to decide whether gated rows redirect
	 * to login.
	 */
	private boolean isLogin;//判断是否登录
	private TextView tv_choumei_ticket_number;// 美发券数量
	private TextView tv_not_comment_num; // 未评论数量
	private ImageView my_consume_line; 	// 我的消费上面的线
	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title_my, null);
		return topView;
	}

	/**
	 * Wires every view field through init before the view is handed back, so the fields are set
	 * before any lifecycle callback touches them.
	 */
	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_my, null);
		init(centerView);
		return centerView;
	}

	//根据用户ID获取美发等级和余额
	private void requestgetGradeMoney(boolean isShowLoading){
		// The request targets the "Person/" URL segment with the stored user id, and the loading
		// flag travels in the same parameter bag under "_@isShowLoading"; the answer comes back
		// asynchronously in onSucceed with type getGradeMoney.
		RequestEntity request = new RequestEntity(EBusinessType.getGradeMoney, UserActivity.this);
		 request.setUrlCut("Person/");
		MyBean mb = request.getRequestParam();
		mb.put("user_id", LocalBusiness.getInstance().getUserId(this));
		mb.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(request, null);
	}
	
	
	/**
	 * Re-reads the login state and shows the logged-in header, coupon rows and divider line
	 * together, or hides them together.
	 */
	private void isLoginData() {
		isLogin = LocalBusiness.getInstance().isLogin(this);
		if(isLogin) {
			layout_login_state.setVisibility(View.VISIBLE);
			layout_no_login_state.setVisibility(View.GONE);
			layout_my_coupon_code.setVisibility(View.VISIBLE);
			my_consume_line.setVisibility(View.VISIBLE);
			layout_activate_coupon_code.setVisibility(View.VISIBLE);
		} else {
			layout_login_state.setVisibility(View.GONE);
			layout_no_login_state.setVisibility(View.VISIBLE);
			layout_my_coupon_code.setVisibility(View.GONE);
			my_consume_line.setVisibility(View.GONE);
			layout_activate_coupon_code.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(LocalBusiness.getInstance().isLogin(this)){
			// Passes false so the refresh that runs on every return to this screen does not show a
			// loading indicator; the ticket and money labels become visible before the reply fills
			// them.
			requestgetGradeMoney(false);
			tv_choumei_ticket_number.setVisibility(View.VISIBLE);
			tv_my_wallet_money.setVisibility(View.VISIBLE);
		}else{
			// When logged out, the ticket label is reset to "0张" and the review badge is hidden,
			// so figures from a previous session never remain on screen.
			setChoumeiTicket(0);
			setNotCommentNum(0);
			tv_choumei_ticket_number.setVisibility(View.GONE);
			tv_my_wallet_money.setVisibility(View.GONE);
			tv_not_comment_num.setVisibility(View.GONE);
		}
		// Runs after the branch on every resume, so isLogin is current before any tap is handled.
		isLoginData();
		// Draws the cached preference values right away; when the grade/money reply arrives,
		// setData runs again with the fresh values.
		setData();
	}

	private void setData() {
		String username = UserPreference.getNickname(this);
		String userIcon = UserPreference.getImg(this);
		// The grade shown is the number saved from the server's "growth" field, printed as plain
		// text.
		String  vipLevel = String.valueOf(UserPreference.getCostgrade(this));
		tv_my_wallet_money.setText(MyUtils.getMoneyStyle(UserPreference.getMoney(this)));
		
		tv_user_name.setText(username);
		tv_vip_level.setText(vipLevel);
		
		// An empty icon path shows the bundled default avatar; otherwise the image is loaded with
		// that same drawable as its fallback.
		if(TextUtils.isEmpty(userIcon)){
			iv_user_head_icon.setImageResource(R.drawable.morentouxiang);
		} else {
			ImageLoderUtils.displayCircleOptImage(userIcon, iv_user_head_icon, getResources().getDrawable(R.drawable.morentouxiang));
		}
		// The ID row actually shows the stored username, underlined, and both ID views stay hidden
		// when it is empty.
		String userID = UserPreference.getUsername(this);
		if(!TextUtils.isEmpty(userID)) { 
			tv_user_id_num.setVisibility(View.VISIBLE);
			tv_user_id_no.setVisibility(View.VISIBLE);
			tv_user_id_num.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
			tv_user_id_num.setText(userID);
		} else {
			tv_user_id_num.setVisibility(View.GONE);
			tv_user_id_no.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Registers this activity as the click listener for every tappable row, so all taps end up in
	 * onClick.
	 */
	private void init(View centerView) {
		layout_my_account = (RelativeLayout) centerView.findViewById(R.id.layout_my_account);
		layout_my_account.setOnClickListener(this);
		layout_my_wallet = (RelativeLayout) centerView.findViewById(R.id.layout_my_wallet);
		layout_my_wallet.setOnClickListener(this);
		layout_my_consume = (RelativeLayout) centerView.findViewById(R.id.layout_my_consume);
		layout_my_consume.setOnClickListener(this);
		layout_my_collect = (RelativeLayout) centerView.findViewById(R.id.layout_my_collect);
		layout_my_collect.setOnClickListener(this);
		layout_my_more = (RelativeLayout) centerView.findViewById(R.id.layout_my_more);
		layout_my_more.setOnClickListener(this);
		layout_my_order = (RelativeLayout) centerView.findViewById(R.id.layout_my_order);
		layout_my_order.setOnClickListener(this);
		
		layout_no_login_state = (RelativeLayout) centerView.findViewById(R.id.layout_no_login_state);
		layout_login_state = (RelativeLayout) centerView.findViewById(R.id.layout_login_state);
		
		btn_login = (Button) centerView.findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		tv_user_name = (TextView) centerView.findViewById(R.id.tv_user_name);
		tv_vip_level = (TextView) centerView.findViewById(R.id.tv_vip_level);
		iv_user_head_icon = (CircleImageView) centerView.findViewById(R.id.iv_user_head_icon);
		tv_my_wallet_money = (TextView) centerView.findViewById(R.id.tv_my_wallet_money);
		tv_user_id_num = (TextView) centerView.findViewById(R.id.tv_user_id_num);
		tv_user_id_no = (TextView) centerView.findViewById(R.id.tv_user_id_no);
		// Hidden until setData knows whether there is a username to show.
		tv_user_id_num.setVisibility(View.GONE);
		tv_user_id_no.setVisibility(View.GONE);
		
		layout_choumei_ticket = (RelativeLayout) centerView.findViewById(R.id.layout_choumei_ticket);
		layout_choumei_ticket.setOnClickListener(this);
		layout_my_coupon_code = (RelativeLayout) centerView.findViewById(R.id.layout_my_coupon_code);
		layout_my_coupon_code.setOnClickListener(this);
		layout_activate_coupon_code = (RelativeLayout) centerView.findViewById(R.id.layout_activate_coupon_code);
		layout_activate_coupon_code.setOnClickListener(this);
		tv_choumei_ticket_number = (TextView) centerView.findViewById(R.id.tv_choumei_ticket_number);
		tv_not_comment_num = (TextView) centerView.findViewById(R.id.tv_not_comment_num);
		my_consume_line = (ImageView) centerView.findViewById(R.id.my_consume_line);
	}

	@Override
	public void onClick(View v) {
		// Each case logs its analytics event before the login check, so the event is counted even
		// when the tap is redirected to the login page.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_login:
				UmengCountUtils.onEvent(this, "U4-0-0_W_4-2-10-1-1");
				PageManage.toPageKeepOldPageState(PageDataKey.login);
				break;
			case R.id.layout_choumei_ticket: // 去美发券列表
				UmengCountUtils.onEvent(this, "U4-0-0_W_4-1");
				// Gated rows open the login page and return instead of their target when isLogin
				// is false.
				if (!isLogin) {
					PageManage.toPageKeepOldPageState(PageDataKey.login);
					return;
				}
				PageManage.toPageKeepOldPageState(PageDataKey.choumeiTicket);
				break;
			case R.id.layout_my_account: //我的账户--设置
				UmengCountUtils.onEvent(this, "U4-0-0_W_4-2");
				if(!isLogin){
					PageManage.toPageKeepOldPageState(PageDataKey.login);
					return;
				}
				// Does not navigate here; the account page opens only after getInfo succeeds, in
				// setFeedbackData.
				requestGetInfo(true);
				break;
			case R.id.layout_my_order://我的订单
				UmengCountUtils.onEvent(this, "U4-0-0_W_4-3");
				if(!isLogin){
					PageManage.toPageKeepOldPageState(PageDataKey.login);
					return;
				}
				
				PageManage.toPageKeepOldPageState(PageDataKey.myOrder);
				break;
			case R.id.layout_my_wallet:
				UmengCountUtils.onEvent(this, "U4-0-0_W_4-4");
				if(!isLogin){
					PageManage.toPageKeepOldPageState(PageDataKey.login);
					return;
				}
				PageManage.toPageKeepOldPageState(PageDataKey.myWallet);
				break;
			case R.id.layout_my_consume://我的消费
				UmengCountUtils.onEvent(this, "U4-0-0_W_4-5");
				if(!isLogin){
					PageManage.toPageKeepOldPageState(PageDataKey.login);
					return;
				}
				PageManage.toPageKeepOldPageState(PageDataKey.myExpenseCalendar);
				break;
				
			// Not gated by isLogin, but isLoginData only makes the two coupon rows visible when
			// the user is logged in.
			case R.id.layout_my_coupon_code: //优惠码
				UmengCountUtils.onEvent(this, "U4-0-0_W_4-6");
				PageManage.toPageKeepOldPageState(PageDataKey.code);
				break;
			case R.id.layout_activate_coupon_code:// 激活优惠码
				UmengCountUtils.onEvent(this, "U4-0-0_W_4-7");
				PageManage.toPageKeepOldPageState(PageDataKey.activationCode);
				break;
			case R.id.layout_my_collect:
				UmengCountUtils.onEvent(this, "U4-0-0_W_4-8");
				if(!isLogin){
					PageManage.toPageKeepOldPageState(PageDataKey.login);
					return;
				}
				PageManage.toPageKeepOldPageState(PageDataKey.collection);
				break;
			case R.id.layout_my_more:
				UmengCountUtils.onEvent(this, "U4-0-0_W_4-9");
				PageManage.toPageKeepOldPageState(PageDataKey.more);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 根据用户ID获取用户信息
	 */
	private void requestGetInfo(boolean isShowLoading) {
		// Same request shape as requestgetGradeMoney but of type getInfo; onClick calls it with
		// true so a loading indicator shows before navigation.
		RequestEntity request = new RequestEntity(EBusinessType.getInfo, UserActivity.this);
		 request.setUrlCut("Person/");
		MyBean mb = request.getRequestParam();
		mb.put("user_id", LocalBusiness.getInstance().getUserId(this));
		mb.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(request, null);
	}
	
	@Override
	public void onSucceed(EBusinessType type, boolean isCache, JSONObject json,
			Object session) {
		// Calls the base handler first, then dispatches on request type; other types are ignored
		// here.
		super.onSucceed(type, isCache, json, session);
		switch (type) {
			case getInfo:
				setFeedbackData(json);
				break;
			case getGradeMoney:
				setFeedbackGetGradeMoneyData(json);
				break;

			default:
				break;
		}
	}
	/**
	 * A null reply changes nothing. Missing keys read as 0 for the counts and NaN for money. For
	 * example {"money":12.5,"growth":3,"ticketnum":2,"notcommentnum":0} saves 12.5 and 3, sets the
	 * ticket label to "2张", hides the review badge, then redraws.
	 */
	private void setFeedbackGetGradeMoneyData(JSONObject json) {
		if(json != null ){
			UserPreference.setMoney(this, (float) json.optDouble("money"));
			UserPreference.setCostgrade(this, json.optInt("growth"));
			setChoumeiTicket(json.optInt("ticketnum"));
			setNotCommentNum(json.optInt("notcommentnum"));
			setData();
		}
	}
	/**
	 * Zero or negative counts hide the badge; a count of 3 shows "3" followed by the no_evaluate
	 * string.
	 */
	private void setNotCommentNum(int confNum) {
		if(confNum <=0 ){
			tv_not_comment_num.setVisibility(View.GONE);
		}else{
			tv_not_comment_num.setVisibility(View.VISIBLE);
			tv_not_comment_num.setText(confNum+ getString(R.string.no_evaluate));
		}
	}

	/**
	 * Only sets the text; onResume alone decides whether the label is visible.
	 */
	private void setChoumeiTicket(int confTicket) {
		this.tv_choumei_ticket_number.setText(confTicket+"张");
	}

	/**
	 * Copies every field of the "user" object into UserPreference, and missing keys are stored as
	 * empty strings, 0 or NaN. The account page opens whenever the reply is non-null, even if it
	 * has no "user" object.
	 */
	private void setFeedbackData(JSONObject json) {
		if (json != null) {
			JSONObject user = json.optJSONObject("user");
			if(user != null ){
				String user_id  = user.optString("user_id");
				String uatoken  = user.optString("uatoken");
				String nickname  = user.optString("nickname");
				String img  = user.optString("img");
				String grade  = user.optString("grade");
				String mobilephone  = user.optString("mobilephone");
				String username  = user.optString("username");
				int sex  = user.optInt("sex");
				int hair_type  = user.optInt("hair_type");
				String area  = user.optString("area");
				String birthday  = user.optString("birthday");
				float money  = (float) user.optDouble("money");
				int costgrade  = user.optInt("growth");
				UserPreference.saveUser(this, user_id, uatoken, nickname, img, grade, mobilephone, username, 
						sex, hair_type, area, birthday, money, costgrade);
				
				// The two password flags are saved apart from saveUser, both as ints.
				UserPreference.setHasPwd(this, user.optInt("haspwd"));
				UserPreference.setHasCostPwd(this, user.optInt("hascostpwd"));
			}
			PageManage.toPageKeepOldPageState(PageDataKey.myAccount);
		}
	}
	@Override
	public void onErrorResult(EBusinessType type, String errCode,
			String errInfo, Object session) {
		super.onErrorResult(type, errCode, errInfo, session);
		// Every failed request, of either type, is shown to the user only as a toast with the
		// server's error text.
		DialogUtils.showToast(this, errInfo);
	}

}
