/*
 * Shows the details of one paid order, filled in from a server response. getCenterView inflates
 * the body and binds its widgets in init, reads the order id from the launching Intent in getData,
 * and only then sends the detail request, because the request needs orderid and the response
 * handlers write into the bound fields. onSucceed hands an orderdetail response to setBackData,
 * which reads the "data" object and passes each value to a small setter for its widget. The ticket
 * list is given an explicit height so that every row shows, and any request error is shown as a
 * toast.
 */
package com.app.choumei.hairstyle.view.my.order;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.util.MyUtils;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.my.order.adpter.OrderChoumeiTicketAdapter;
import com.app.choumei.hairstyle.widget.MyImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class HasPayDetailsActivity extends BaseActivity {

    private LinearLayout layout_back;// 返回

    private TextView tv_title;//标题

    private TextView tv_no_pay_details_shop;//店名

    private TextView tv_no_pay_details_item;//项目名

    private MyImageView iv_no_pay_details_shop;//店的logo

    private TextView tv_discount_price;//折扣价

    private TextView tv_price;//原价

    private TextView tv_no_pay_details_number;//购买人数

    private TextView tv_order_number;//订单编号

    private TextView tv_buy_phone_number;//购买人手机号

    private TextView tv_order_time;//订单时间

    private TextView tv_order_count;//迷你券数量

    private TextView tv_hair_size;//头发长度

    private TextView tv_item_total;//总计

    private ListView lv_order_details_choumei_ticket;//迷你券

    private TextView tv_order_time_title;//订单日期的title

    /**
     * Set by getData from the "orderid" Intent extra, and sent unchanged as a request parameter;
     * it stays null when there is no Intent or no such extra.
     */
    private String orderid;//订单ID

    protected View getTopView() {
        View topView = getLayoutInflater().inflate(R.layout.view_title, null);
        // initTile wires the back button to this activity, so its clicks reach onClick below.
        initTile(topView);
        return topView;
    }

    /**
     * 初始化标题
     *
     * @param view
     */
    private void initTile(View view) {
        layout_back = (LinearLayout) view.findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.order_details));
    }

    @Override
    protected View getCenterView() {
        View v = getLayoutInflater().inflate(R.layout.activity_has_pay_details, null);
        // init must run before the request so the widget fields are set when a response comes in;
        // getData must run before it so orderid is included.
        init(v);
        getData();
        //获取详情页数据
        requestOrderDetail(true);
        return v;
    }

    /**
     * 获取数据
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            orderid = intent.getStringExtra("orderid");
        }
    }

    private void init(View v) {
        tv_no_pay_details_shop = (TextView) v.findViewById(R.id.tv_no_pay_details_shop);
        tv_no_pay_details_item = (TextView) v.findViewById(R.id.tv_no_pay_details_item);
        iv_no_pay_details_shop = (MyImageView) v.findViewById(R.id.iv_no_pay_details_shop);
        tv_discount_price = (TextView) v.findViewById(R.id.tv_discount_price);
        tv_price = (TextView) v.findViewById(R.id.tv_price);
        tv_no_pay_details_number = (TextView) v.findViewById(R.id.tv_no_pay_details_number);
        tv_order_number = (TextView) v.findViewById(R.id.tv_order_number);
        tv_buy_phone_number = (TextView) v.findViewById(R.id.tv_buy_phone_number);
        tv_order_time = (TextView) v.findViewById(R.id.tv_order_time);
        tv_hair_size = (TextView) v.findViewById(R.id.tv_hair_size);
        tv_order_count = (TextView) v.findViewById(R.id.tv_order_count);
        tv_item_total = (TextView) v.findViewById(R.id.tv_item_total);
        // The date row is found by the id tv_order_time1 and its label is replaced with the
        // pay_time string.
        tv_order_time_title = (TextView) v.findViewById(R.id.tv_order_time1);
        tv_order_time_title.setText(R.string.pay_time);
        lv_order_details_choumei_ticket = (ListView) v.findViewById(R.id.lv_order_details_choumei_ticket);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back button is handled here, and other ids do nothing after the super call.
        // PageManage.goBack leaves the page.
        switch (v.getId()) {
            case R.id.layout_back:
                PageManage.goBack();
                break;
        }
    }

    /**
     * 获取订单详情
     *
     * @param isShowLoding
     */
    private void requestOrderDetail(boolean isShowLoding) {
        // The entity is created with the orderdetail type, and onSucceed below matches that type
        // to route the response.
        RequestEntity requestEntity = new RequestEntity(EBusinessType.orderdetail, this);
        requestEntity.setUrlCut("Person/");
        MyBean myBean = requestEntity.getRequestParam();
        myBean.put("user_id", LocalBusiness.getInstance().getUserId(getContext()));//用户ID
        // Parameters sent are the user id from LocalBusiness, a type of 1, the order id, and the
        // "_@isShowLoading" flag taken from the argument.
        myBean.put("type", 1);
        myBean.put("orderid", orderid);//订单ID
        myBean.put("_@isShowLoading", isShowLoding);
        PortBusiness.getInstance().startBusiness(requestEntity, null);
    }


    @Override
    public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject obj, Object userData) {
        super.onSucceed(businessType, isCache, obj, userData);
        // Responses of any other business type get only the super handling.
        switch (businessType) {
            case orderdetail:
                setBackData(obj);
                break;
        }
    }

    /**
     * 设置服务端返回数据
     *
     * @param obj
     */
    private void setBackData(JSONObject obj) {
        // If the response or its "data" object is missing, every view keeps its layout defaults.
        // org.json's opt getters return an empty string, 0 or NaN for missing keys, and those
        // defaults are passed on unchanged.
        if (obj != null) {
            JSONObject jo = obj.optJSONObject("data");
            if (jo != null) {
                setShopName(jo.optString("salonname"));
                setItemName(jo.optString("itemname"));
                setShopImage(jo.optString("logo"));
                setDiscountPrice(jo.optDouble("price_dis"));
                setPrice(jo.optDouble("price"));
                setSaleNumber(jo.optInt("salenum"));
                setOrderNumber(jo.optString("ordersn"));
                setBuyPhoneNum(jo.optString("mobilephone"));
                setOrderTime(jo.optString("add_time"));
                setOrderCount(jo.optInt("num"));
                setTotal(jo.optDouble("priceall"));
                JSONArray ticket_ja = jo.optJSONArray("ticket");
                // A missing "ticket" array leaves the list without an adapter.
                setListViewData(ticket_ja);
                //发型长度
                setStandard(jo.optInt("hasrule"), jo.optJSONArray("pricecate"));

            }
        }
    }

    /**
     * 设置发型数据
     *
     * @param array
     */
    private void setStandard(int hasrule, JSONArray array) {
        // The "not" text is shown when hasrule is 0 or pricecate is absent or empty. Otherwise
        // MyUtils.getStandard builds the text from the array.
        if (hasrule == 0 || array == null || array.length() == 0) {
            tv_hair_size.setText(getString(R.string.not));
        } else {
            tv_hair_size.setText(MyUtils.getStandard(this, array, false));
        }
    }

    /**
     * 设置ListView数据
     */
    private void setListViewData(JSONArray ticket_ja) {
        if (ticket_ja != null) {
            OrderChoumeiTicketAdapter detailsAdapter = new OrderChoumeiTicketAdapter(this, ticket_ja);
            // Height is set right after the adapter so it is measured from the new rows.
            lv_order_details_choumei_ticket.setAdapter(detailsAdapter);

            //动态改变ListView的高度，目的就是为了在ScrollView里显示完全，listview
            setListViewHeight(lv_order_details_choumei_ticket);
        }
    }

    /***
     * 设置ListView的高
     */
    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter != null) {
            int totalHeight = 0;
            // Every row is built and measured to sum the full content height, so the list never
            // needs to scroll inside its parent.
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
                View listViewItem = listAdapter.getView(i, null, listView);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
                listViewItem.measure(0, 0);
                totalHeight += listViewItem.getMeasuredHeight();
            }

            // 获取ListView的布局参数
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // 设置高度
            params.height = totalHeight + listView.getDividerHeight()
                    * (listAdapter.getCount() - 1);

            // 设置ListView布局参数
            listView.setLayoutParams(params);
        }
    }


    /**
     * 设置总计数
     *
     * @param total
     */
    private void setTotal(double total) {
        tv_item_total.setText(MyUtils.getMoneyStyle(total));
    }

    /**
     * 设置迷你券数量
     *
     * @param orderCount
     */
    private void setOrderCount(int orderCount) {
        // Appending "" turns the count into a String. setText(int) would read the number as a
        // resource id.
        tv_order_count.setText(orderCount + "");
    }

    /**
     * 设置头发长度
     *
     * @param hairSize
     */
    private void setHairSize(int hairSize) {
        // Codes 0 to 3 map to the other, short, middle and long strings. Any other value leaves
        // the text as it was.
        switch (hairSize) {
            case 0:
                tv_hair_size.setText(getString(R.string.hair_other));
                break;
            case 1:
                tv_hair_size.setText(getString(R.string.hair_shot));
                break;
            case 2:
                tv_hair_size.setText(getString(R.string.hair_middle));
                break;
            case 3:
                tv_hair_size.setText(getString(R.string.hair_long));
                break;
        }
    }

    /**
     * 订单支付日期
     *
     * @param time
     */
    private void setOrderTime(String time) {
        tv_order_time.setText(time);
    }

    /**
     * 购买人手机号
     *
     * @param phoneNumber
     */
    private void setBuyPhoneNum(String phoneNumber) {
        tv_buy_phone_number.setText(phoneNumber);
    }

    /**
     * 订单编号
     *
     * @param orderNumber
     */
    private void setOrderNumber(String orderNumber) {
        tv_order_number.setText(orderNumber);
    }

    /**
     * 销售人数
     *
     * @param number
     */
    private void setSaleNumber(int number) {
        // The count is shown before a fixed suffix in the string literal.
        tv_no_pay_details_number.setText(number + "人购买");
    }

    /**
     * 设置原价
     *
     * @param price
     */
    private void setPrice(double price) {
        tv_price.setText(MyUtils.getMoneyStyle(price));
        // setFlags replaces the paint's flags with the strike-through flag, so the original price
        // shows crossed out next to the discount price.
        tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
    }

    /**
     * 设置折扣价
     *
     * @param disPrice
     */
    private void setDiscountPrice(double disPrice) {
        tv_discount_price.setText(MyUtils.getMoneyStyle(disPrice));
    }

    /**
     * 设置店图片
     *
     * @param imageUrl
     */
    private void setShopImage(String imageUrl) {
        // Loading is left to ImageLoderUtils, with the zhanweitu drawable given as its third
        // argument.
        ImageLoderUtils.displayOptImage(imageUrl, iv_no_pay_details_shop, getResources().getDrawable(R.drawable.zhanweitu));
    }

    /**
     * 设置项目名
     *
     * @param itemName
     */
    private void setItemName(String itemName) {
        tv_no_pay_details_item.setText(itemName);
    }

    /**
     * 设置店名
     *
     * @param shopName
     */
    private void setShopName(String shopName) {
        tv_no_pay_details_shop.setText(shopName);
    }

    @Override
    public void onErrorResult(EBusinessType businessType, String errorCode, String msg, Object userData) {
        super.onErrorResult(businessType, errorCode, msg, userData);
        // The server message is toasted for every failed request type, and no retry is made.
        DialogUtils.showToast(this, msg);
    }

}
