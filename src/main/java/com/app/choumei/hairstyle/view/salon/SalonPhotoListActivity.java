/*
 * Shows a salon's photo album as a grid and opens a tapped photo in a full-size viewer. Building
 * the centre view wires up the grid and sends a workList request for the salon id held in
 * selfData. A successful reply is parsed into TopicImage items in photoData, which back a
 * PhotoListAdapter, and an error reply is shown as a toast. A tap hands all of photoData plus the
 * tapped position to the big-image page.
 */
package com.app.choumei.hairstyle.view.salon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.bean.TopicImage;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.salon.adapter.PhotoListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 沙龙相册
 */
public class SalonPhotoListActivity extends BaseActivity implements
        OnItemClickListener {
    // 顶部控件
    private LinearLayout layout_back;
    private TextView tv_title;
    // 沙龙相册列表
    private GridView grid_salon_photo;
    /**
     * Stays null until a reply with a non-empty "data" array arrives, then is replaced as a whole
     * list on each such reply.
     */
    private ArrayList<TopicImage> photoData;// 沙龙相册数据集合

    @Override
    protected View getTopView() {
        View view = this.getLayoutInflater().inflate(R.layout.view_title, null);
        initTop(view);
        return view;
    }

    @Override
    protected View getCenterView() {
        View view = this.getLayoutInflater().inflate(
                R.layout.activity_salon_photo_list, null);
        // The grid must be found before the request goes out, since the reply sets its adapter.
        init(view);
        request();
        return view;
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; here only the back button leaves the page.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.layout_back:
            PageManage.goBack();
            break;

        default:
            break;
        }
    }

    // init top view
    private void initTop(View view) {
        layout_back = (LinearLayout) view.findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(R.string.salon_photo_list);
    }

    // init center view
    private void init(View view) {
        grid_salon_photo = (GridView) view.findViewById(R.id.grid_salon_photo);
        grid_salon_photo.setOnItemClickListener(this);
    }

    // 请求沙龙图片信息
    private void request() {
        // The result comes back asynchronously through onSucceed or onErrorResult below, keyed by
        // the workList type.
        RequestEntity request = new RequestEntity(EBusinessType.workList, this);
        request.setUrlCut("Salon/");
        MyBean bean = request.getRequestParam();
        bean.put("user_id", LocalBusiness.getInstance().getUserId(this));
        // The salon id comes from the page data this activity was opened with, under "salonId".
        bean.put("salonid", selfData.getString("salonId"));
        PortBusiness.getInstance().startBusiness(request, null);
    }

    private void setData(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONArray data = jsonObject.optJSONArray("data");
            // A missing or empty array sets no adapter, so the grid keeps whatever it showed
            // before.
            if (data != null && data.length() > 0) {
                setPhotoData(data);
            }
        }
    }

    // 设置沙龙相册数据
    private void setPhotoData(JSONArray array) {
        photoData = new ArrayList<TopicImage>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // Every field is read from each element's nested "img" object; numeric keys that are
            // absent become 0 through optInt.
            JSONObject imgJsonObj = json.optJSONObject("img");
            TopicImage tImage = new TopicImage();
            tImage.setImg(imgJsonObj.optString("img"));
            tImage.setThumbimg(imgJsonObj.optString("thumbimg"));
            tImage.setWidth(imgJsonObj.optInt("width"));
            tImage.setHeight(imgJsonObj.optInt("height"));
            tImage.setThumbwidht(imgJsonObj.optInt("thumbwidth"));
            tImage.setThumbheight(imgJsonObj.optInt("thumbheight"));
            photoData.add(tImage);
        }
        // A new adapter is built on every successful reply rather than refreshing the old one.
        PhotoListAdapter photoListAdapter = new PhotoListAdapter(
                SalonPhotoListActivity.this, photoData);
        grid_salon_photo.setAdapter(photoListAdapter);
    }

    @Override
    public void onSucceed(EBusinessType businessType, boolean isCache,
            JSONObject result, Object obj) {
        super.onSucceed(businessType, isCache, result, obj);
        // Only workList replies are handled here; other types stop after the base class call.
        switch (businessType) {
        case workList:
            setData(result);
            break;
        default:
            break;
        }
    }

    @Override
    public void onErrorResult(EBusinessType businessType, String errorCode,
            String errorInfo, Object obj) {
        super.onErrorResult(businessType, errorCode, errorInfo, obj);
        switch (businessType) {
        case workList:
            // The failure text is shown as given, and the grid is left unchanged.
            DialogUtils.showToast(this, errorInfo);
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent mIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("filePath", UrlConst.SALON_PATH);
        // Items can only be tapped once an adapter exists, so photoData is filled by then; tapping
        // the third cell sends the full list with imgIndex 2.
        bundle.putParcelableArrayList("userImg", photoData);
        bundle.putInt("imgIndex", position);
        mIntent.putExtras(bundle);
        // The current page state is kept, so going back returns to this grid without a new
        // request.
        PageManage.toPageKeepOldPageState(PageDataKey.zoneBigImage, mIntent);
    }

}
