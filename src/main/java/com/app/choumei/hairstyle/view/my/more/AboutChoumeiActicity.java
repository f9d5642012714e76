/*
 * Shows an about screen whose title bar has a back control and whose body has rows for the
 * software agreement and for calling customer service. The two view builders inflate layouts and
 * register the activity itself as click listener. onClick then routes by view id: the agreement
 * row opens another page, the phone row shows a confirmation dialog, and back returns through
 * PageManage. The agreement and phone rows each log an analytics event before they act.
 */
package com.app.choumei.hairstyle.view.my.more;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.CallUpUtils;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.widget.ServiceTelDialog;

/**
 * 关于页面
 */
public class AboutChoumeiActicity extends BaseActivity {

    /**
     * 标题栏返回按钮
     */
    private LinearLayout layout_about_choumei_back;
    private RelativeLayout layout_soft_deal, layout_Service_tel;

    @Override
    protected View getTopView() {
        // Inflated without a parent; the caller attaches the returned view.
        View view = this.getLayoutInflater().inflate(R.layout.view_about_choumei_title, null);
        initTitle(view);
        return view;
    }

    private void initTitle(View view) {
        layout_about_choumei_back = (LinearLayout) view.findViewById(R.id.layout_about_choumei_back);
        layout_about_choumei_back.setOnClickListener(this);
    }

    @Override
    protected View getCenterView() {
        View view = this.getLayoutInflater().inflate(R.layout.activity_about_choumei, null);
        init(view);
        return view;
    }

    private void init(View view) {
        layout_soft_deal = (RelativeLayout) view.findViewById(R.id.layout_soft_deal);
        layout_soft_deal.setOnClickListener(this);
        layout_Service_tel = (RelativeLayout) view.findViewById(R.id.layout_Service_tel);
        layout_Service_tel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Base class handling runs before the id switch.
        super.onClick(v);
        // Ids not listed here fall through with no action.
        switch (v.getId()) {
            case R.id.layout_soft_deal:
                //关于:软件协议
                UmengCountUtils.onEvent(this, "U4-0-0_W_4-9-4-2");
                PageManage.toPageKeepOldPageState(PageDataKey.softDeal);
                break;
            case R.id.layout_Service_tel:
                //关于:联系客服-客服电话拨打
                UmengCountUtils.onEvent(this, "U4-0-0_W_4-9-4-3");
                showServiceTelDialog();
                break;

            case R.id.layout_about_choumei_back:
                PageManage.goBack();
                break;
        }
    }

    /**
     * 显示客服对话框
     */
    private void showServiceTelDialog() {
        // The dial listener runs only on confirm. It logs a further event, then passes the number
        // from string resources to the system dialer.
        ServiceTelDialog.getInstance().showServiceTelDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击拨打客服电话：拨打（确定）
                UmengCountUtils.onEvent(AboutChoumeiActicity.this, "U4-0-0_W_4-9-4-3-1");
                String tel = getResources().getString(R.string.service_phone_number);
                CallUpUtils.callUpBySystem(AboutChoumeiActicity.this, tel);
            }
        });
    }
}
