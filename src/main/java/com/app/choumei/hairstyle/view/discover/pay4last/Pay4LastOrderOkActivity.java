/*
 * Shows the order confirmation screen for paying an outstanding bill. Building the body view sends
 * an order_pay request, and setData fills the salon, item list, totals, saving, balance, amount
 * due and phone from the reply, and decides whether the pay-method row is shown. Tapping an icon
 * selects at most one of three pay methods, and the confirm button checks the phone, then the pay
 * password, then routes to the pay password dialog or to the chosen payment page. When the page
 * resumes with passwordOk set in selfData, order_pay_do is sent with the stored order number; on
 * success the consumption details page opens. orderNumber, orderId, itemName, userToPay and
 * hasSettingPassword are written by setData and read by these later steps.
 */
package com.app.choumei.hairstyle.view.discover.pay4last;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.DataManage;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.CommonDialog;
import com.app.choumei.hairstyle.util.Util;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.discover.pay4last.adapter.ProductListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单成功<br/>
 */
public class Pay4LastOrderOkActivity extends BaseActivity {

    /**
     * These must stay compile-time constants (final with constant initializers), because
     * changePayMethod and orderSend use them as case labels; CODE_NONE means no pay method is
     * selected.
     */
    private final int CODE_NONE = -1;
    private final int pay_upPay = 0;
    private final int pay_aliPay = 1;
    private final int pay_weChat = 2;

    private LinearLayout layout_back;
    private TextView tv_title;

    private TextView tv_order_ok_saving;
    //美发店名字
    private TextView tv_order_ok_salon;

    //购买项目列表
    private ListView list_order_ok_pro;
    private TextView tv_order_ok_pro_total;
    private TextView tv_order_ok_pro_num;
    private TextView tv_order_ok_choumei_surplus;
    private TextView tv_order_ok_pay;

    //电话
    private RelativeLayout layout_order_ok_bind_phone;
    private TextView tv_order_ok_bind_phone;

    private TextView tv_pay_method;
    private LinearLayout layout_pay_method;
    private ImageView iv_order_ok_uppay_icon;
    private ImageView iv_order_ok_alipay_icon;
    private ImageView iv_order_ok_wechat_icon;

    private Button btn_order_ok;

    /**
     * Taken from userinfo.money in setData and only shown on screen; the choice between balance
     * and external payment comes from isenough, not from this value.
     */
    private double balance = 0.00;
    //还需支付
    private String userToPay = "";
    /**
     * Name of the first item in the order, sent to the alipay page as itemname; it stays empty if
     * the order has no items.
     */
    private String itemName = "";
    private String orderNumber = "";
    private String orderId = "";
    //0:没有；1：有
    private int hasSettingPassword = 0;
    /**
     * Re-read from selfData on every onResume; true triggers the balance payment.
     */
    boolean isPayPasswordOk = false;
    /**
     * Starts with nothing selected, so confirming with the pay-method row visible shows the
     * choose-a-method toast until an icon is tapped.
     */
    private int payType = CODE_NONE;

    @Override
    protected View getTopView() {
        View v = getLayoutInflater().inflate(R.layout.view_title, null);
        initTop(v);
        return v;
    }

    @Override
    protected View getCenterView() {
        View v = getLayoutInflater().inflate(R.layout.activity_order_ok, null);
        init(v);
        // The order summary is requested as soon as the body view is built. orderNumber, orderId,
        // itemName and balance keep their initial values until order_pay succeeds and setData
        // runs.
        request();
        return v;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The passwordOk flag is read from this page's data each time it comes back to the front;
        // when true, order_pay_do is sent using orderNumber as set by setData.
        isPayPasswordOk = selfData.getBoolean("passwordOk");
        if (isPayPasswordOk) {
            requestPaySurplus();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each pay icon works as a toggle. Tapping the selected one clears the choice, and tapping
        // another switches to it. Example: with payType 1 (alipay), tapping alipay gives -1, and
        // tapping wechat gives 2. changePayMethod then repaints all three icons.
        switch (v.getId()) {
            case R.id.iv_order_ok_uppay_icon://银联
                if (payType != pay_upPay) {
                    payType = pay_upPay;
                } else {
                    payType = CODE_NONE;
                }
                changePayMethod();
                break;
            case R.id.iv_order_ok_alipay_icon://支付宝
                if (payType != pay_aliPay) {
                    payType = pay_aliPay;
                } else {
                    payType = CODE_NONE;
                }
                changePayMethod();
                break;
            case R.id.iv_order_ok_wechat_icon://微信
                if (payType != pay_weChat) {
                    payType = pay_weChat;
                } else {
                    payType = CODE_NONE;
                }
                changePayMethod();
                break;
            case R.id.btn_order_ok:
                orderSend();
                break;
            case R.id.layout_order_ok_bind_phone:
                // An empty phone field, meaning no mobilephone came from the server, opens the
                // binding page; otherwise the change-phone page opens.
                if (TextUtils.isEmpty(tv_order_ok_bind_phone.getText().toString())) {
                    PageManage.toPage(PageDataKey.bindingMobliePhone);
                } else {
                    PageManage.toPage(PageDataKey.changeMobliePhone);
                }
                break;
            case R.id.layout_back:
                PageManage.goBack();
                break;
        }
    }

    /**
     * Wires the shared title bar: the back area returns to the previous page, and the title is set
     * to the order-ok string.
     */
    private void initTop(View v) {
        layout_back = (LinearLayout) v.findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText(R.string.order_ok);
    }

    /**
     * Looks up every body view once and registers this activity as click listener for the phone
     * row, the three pay icons and the confirm button; onClick dispatches on their ids.
     */
    private void init(View v) {
        tv_order_ok_saving = (TextView) v.findViewById(R.id.tv_order_ok_saving);
        tv_order_ok_salon = (TextView) v.findViewById(R.id.tv_order_ok_salon);

        list_order_ok_pro = (ListView) v.findViewById(R.id.list_order_ok_pro);
        tv_order_ok_pro_total = (TextView) v.findViewById(R.id.tv_order_ok_pro_total);
        tv_order_ok_pro_num = (TextView) v.findViewById(R.id.tv_order_ok_pro_num);
        tv_order_ok_choumei_surplus = (TextView) v.findViewById(R.id.tv_order_ok_choumei_surplus);
        tv_order_ok_pay = (TextView) v.findViewById(R.id.tv_order_ok_pay);

        layout_order_ok_bind_phone = (RelativeLayout) v.findViewById(R.id.layout_order_ok_bind_phone);
        layout_order_ok_bind_phone.setOnClickListener(this);
        tv_order_ok_bind_phone = (TextView) v.findViewById(R.id.tv_order_ok_bind_phone);

        tv_pay_method = (TextView) v.findViewById(R.id.tv_pay_method);
        layout_pay_method = (LinearLayout) v.findViewById(R.id.layout_pay_method);

        iv_order_ok_uppay_icon = (ImageView) v.findViewById(R.id.iv_order_ok_uppay_icon);
        iv_order_ok_uppay_icon.setOnClickListener(this);
        iv_order_ok_alipay_icon = (ImageView) v.findViewById(R.id.iv_order_ok_alipay_icon);
        iv_order_ok_alipay_icon.setOnClickListener(this);
        iv_order_ok_wechat_icon = (ImageView) v.findViewById(R.id.iv_order_ok_wechat_icon);
        iv_order_ok_wechat_icon.setOnClickListener(this);

        btn_order_ok = (Button) v.findViewById(R.id.btn_order_ok);
        btn_order_ok.setOnClickListener(this);
    }

    /**
     * All three backgrounds are set in every branch, so at most one icon shows as selected. The
     * default branch covers CODE_NONE and clears all three.
     */
    private void changePayMethod() {
        switch (payType) {
            case pay_upPay:
                iv_order_ok_uppay_icon.setBackgroundResource(R.drawable.xuanzhong);
                iv_order_ok_alipay_icon.setBackgroundResource(R.drawable.weixuanzhong);
                iv_order_ok_wechat_icon.setBackgroundResource(R.drawable.weixuanzhong);
                break;
            case pay_aliPay:
                iv_order_ok_uppay_icon.setBackgroundResource(R.drawable.weixuanzhong);
                iv_order_ok_alipay_icon.setBackgroundResource(R.drawable.xuanzhong);
                iv_order_ok_wechat_icon.setBackgroundResource(R.drawable.weixuanzhong);
                break;
            case pay_weChat:
                iv_order_ok_uppay_icon.setBackgroundResource(R.drawable.weixuanzhong);
                iv_order_ok_alipay_icon.setBackgroundResource(R.drawable.weixuanzhong);
                iv_order_ok_wechat_icon.setBackgroundResource(R.drawable.xuanzhong);
                break;
            default:
                iv_order_ok_uppay_icon.setBackgroundResource(R.drawable.weixuanzhong);
                iv_order_ok_alipay_icon.setBackgroundResource(R.drawable.weixuanzhong);
                iv_order_ok_wechat_icon.setBackgroundResource(R.drawable.weixuanzhong);
                break;
        }
    }

    private void orderSend() {
        // The checks run in a fixed order: bound phone, pay password set, then balance or external
        // payment. hasSettingPassword stays 0 until the order_pay reply is parsed, so before that
        // the set-password dialog is shown.
        if (TextUtils.isEmpty(tv_order_ok_bind_phone.getText().toString())) {
            DialogUtils.showToast(this, R.string.msg_order_ok_bind_phone);
        } else if (hasSettingPassword == 0) {
            CommonDialog.getInstance(this).showDialog(this, "", getString(R.string.msg_setting_pay_password), getString(R.string.cancel), getString(R.string.set_pay_password_title), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonDialog.getInstance(Pay4LastOrderOkActivity.this).closeDialog();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonDialog.getInstance(Pay4LastOrderOkActivity.this).closeDialog();
                    PageManage.toPage(PageDataKey.setPayPwdAuthcode);
                }
            });
        } else if (layout_pay_method.getVisibility() == View.GONE) {
            // A hidden pay-method row means the balance covers the bill: it is paid from the
            // balance behind the pay password, and onResume sends the payment.
            PageManage.toPageKeepOldPageState(PageDataKey.payPasswordDialog);
        } else {
            // Reached only when isenough was not 1 and the pay-method row is visible. Union pay
            // and WeChat open their pages without page data being filled here; alipay first fills
            // its bean.
            switch (payType) {

                case pay_upPay:
                    PageManage.toPageKeepOldPageState(PageDataKey.uppay);
                    break;
                case pay_aliPay:
                    // The alipay page reads its input from this shared bean, so it is filled
                    // before navigation. paynum is the amount still due as the server sent it
                    // (paymoney), for example "10".
                    MyBean mb = DataManage.LookupPageData(PageDataKey.alipay);
                    mb.put("itemname", itemName);
                    mb.put("salonname", tv_order_ok_salon.getText().toString());
                    mb.put("pay_order", orderNumber);
                    mb.put("orderid", orderId);
                    mb.put("paynum", userToPay);
                    PageManage.toPageKeepOldPageState(PageDataKey.alipay);
                    break;
                case pay_weChat:
                    PageManage.toPageKeepOldPageState(PageDataKey.wechatPay);
                    break;
                default:
                    DialogUtils.showToast(this, R.string.msg_pay_method_choose);
                    break;
            }
        }
    }

    /**
     * Asks the Order/ endpoint for the current order summary, passing only user_id, so the server
     * picks the order. The reply comes back through onSucceed or onErrorResult with type
     * order_pay.
     */
    private void request() {
        RequestEntity request = new RequestEntity(EBusinessType.order_pay, this);
        request.setUrlCut("Order/");
        MyBean param = request.getRequestParam();
        param.put("user_id", LocalBusiness.getInstance().getUserId(this));
        PortBusiness.getInstance().startBusiness(request, null);
    }

    /**
     * Sends the balance payment for the order identified by orderno. The reply comes back as
     * order_pay_do in onSucceed or onErrorResult.
     */
    private void requestPaySurplus() {
        RequestEntity request = new RequestEntity(EBusinessType.order_pay_do, this);
        request.setUrlCut("Order/");
        MyBean param = request.getRequestParam();
        param.put("user_id", LocalBusiness.getInstance().getUserId(this));
        param.put("orderno", orderNumber);
        PortBusiness.getInstance().startBusiness(request, null);
    }

    /**
     * Parses the order_pay reply. Missing keys read as empty strings or 0 through the opt getters,
     * and an absent salon, items or userinfo object leaves the matching views and fields as they
     * were.
     */
    private void setData(JSONObject json) {
        orderNumber = json.optString("orderno");
        orderId = json.optString("orderid");

        JSONObject salonObj = json.optJSONObject("salon");
        if (salonObj != null) {
            tv_order_ok_salon.setText(salonObj.optString("salonname"));
        }

        JSONArray itemsArr = json.optJSONArray("items");
        // The adapter, itemName and product count are set only for a non-empty items array;
        // itemName comes from the adapter's first row.
        if (itemsArr != null && itemsArr.length() > 0) {
            ProductListAdapter adapter = new ProductListAdapter(this, itemsArr);
            itemName = ((JSONObject) adapter.getItem(0)).optString("itemname");
            list_order_ok_pro.setAdapter(adapter);
            // The list gets a fixed height of 80 dp per item. Example: 3 items at density 2.0 give
            // 3 × 80 × 2.0 = 480 px. The cast to int drops any fraction.
            list_order_ok_pro.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (itemsArr.length() * 80 * Util.getDensity(this))));
            String productNumberStr = getString(R.string.total_all) + itemsArr.length() + getString(R.string.product_all);
            tv_order_ok_pro_num.setText(productNumberStr);
        }

        String productTotalStr;
        //产品原始总价
        int priceAll_ori = json.optInt("priceall_ori");

        //产品总价
        int priceAll = json.optInt("priceall");

        //设置产品总价
        productTotalStr = getString(R.string.money) + priceAll;
        tv_order_ok_pro_total.setText(productTotalStr);

        //设置节省
        int saving = priceAll_ori - priceAll;
        // Saving is the original total minus the charged total. Example: priceall_ori 120 and
        // priceall 98 show a saving of 22. Both values are read as ints, so a missing key counts
        // as 0.
        String savingStr = getString(R.string.choumei_saving) + getString(R.string.money) + saving;
        tv_order_ok_saving.setText(savingStr);

        // Balance, amount due, phone and password state are read only inside userinfo. Note that
        // paymoney itself sits at the top level of the reply.
        JSONObject userInfoObj = json.optJSONObject("userinfo");
        if (userInfoObj != null) {

            //是否有设置密码0：无；1：有
            hasSettingPassword = userInfoObj.optInt("issetpwd");

            //丑美余额
            balance = Double.parseDouble(userInfoObj.optString("money"));
            // The balance is a double, so its text follows Java's double formatting; for example,
            // 50 is shown as 50.0.
            String ccbSurplusStr = getString(R.string.money) + balance;
            tv_order_ok_choumei_surplus.setText(ccbSurplusStr);

            //实际支付
            userToPay = json.optString("paymoney");
            // The amount due is kept as the server's string, unchanged, and the same text is
            // passed on as paynum.
            String realPayStr = getString(R.string.money) + userToPay;
            tv_order_ok_pay.setText(realPayStr);


            tv_order_ok_bind_phone.setText(userInfoObj.optString("mobilephone"));
        }

        // Only isenough equal to 1 hides the pay-method row; a missing key reads as 0 and shows
        // it. The visibility set here is what orderSend later tests.
        int isEnough = json.optInt("isenough");
        //余额不足显示支付选择，否则不显示
        if (isEnough != 1) {
            tv_pay_method.setVisibility(View.VISIBLE);
            layout_pay_method.setVisibility(View.VISIBLE);
        } else {
            tv_pay_method.setVisibility(View.GONE);
            layout_pay_method.setVisibility(View.GONE);
        }
    }

    /**
     * The base class handles the reply first, then this switch sends each business type to its
     * step. Other types are ignored.
     */
    @Override
    public void onSucceed(EBusinessType eBusinessType, boolean hasNext, JSONObject jsonObjectData, Object session) {
        super.onSucceed(eBusinessType, hasNext, jsonObjectData, session);
        switch (eBusinessType) {
            case order_pay:
                setData(jsonObjectData);
                break;
            case order_pay_do:
                DialogUtils.showToast(this, R.string.msg_order_pay_success);
                // The details page receives the orderId parsed by setData. popTobPage is then
                // called twice, after the details page has been opened.
                Intent intent = new Intent();
                intent.putExtra("orderid", orderId);
                PageManage.toPage(PageDataKey.consumptionDetails, intent);
                PageManage.popTobPage();
                PageManage.popTobPage();
                break;
        }
    }

    /**
     * For both requests the server's message is shown as a toast, and no fields or views are
     * changed, so the user can try again from the same state.
     */
    @Override
    public void onErrorResult(EBusinessType eBusinessType, String returnCode, String returnMsg, Object session) {
        super.onErrorResult(eBusinessType, returnCode, returnMsg, session);
        switch (eBusinessType) {
            case order_pay:
                DialogUtils.showToast(this, returnMsg);
                break;
            case order_pay_do:
                DialogUtils.showToast(this, returnMsg);
                break;
        }
    }
}
