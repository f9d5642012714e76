/*
 * Plain stand-in for Alipay (a billing service, can't be had), opened by the `alipay` key: it pays
 * nothing; it answers unpaid with the app's own message and goes back to the order.
 */
package billing;

import android.os.Bundle;
import android.view.View;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.view.BaseActivity;

public class AlipayActivity extends BaseActivity {
	@Override
	protected View getTopView() {
		return null;
	}

	@Override
	protected View getCenterView() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DialogUtils.showToast(this, R.string.msg_pay_faild);
		PageManage.goBack();
	}
}
