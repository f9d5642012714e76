/*
 * Shows the details of one evaluation of an order: the order_ticket_id comes in through the
 * launching Intent, and getCenterView binds the views and then asks for the comment item. The
 * reply arrives in onSucceed, which fills the shop name, item name, time, star rating, content,
 * optional reply and a strip of thumbnails. The thumbnail list built there is shared with
 * imgClick, which opens the big-image page at the tapped index. Request errors arrive in
 * onErrorResult and are shown as a toast.
 */
package com.app.choumei.hairstyle.view.my.expense;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.AndroidUtils;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.bean.TopicImage;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.widget.MyImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluateDetailsAvtivity extends BaseActivity {
	// 返回
    private LinearLayout layout_back;
    // 标题
    private TextView tv_title;
    
    private TextView tv_shop_name;
    private TextView tv_item_name;
    private TextView tv_evaluate_time;
    private TextView tv_content;
    private TextView tv_reply;
    private ImageView iv_start1;
    private ImageView iv_start2;
    private ImageView iv_start3;
    private ImageView iv_start4;
    private ImageView iv_start5;
    /**
     * Holds the five star views in display order, filled in init; setStartVisable indexes it by
     * star count, so its order must match the layout from left to right.
     */
    private ImageView[] starts;
    
    private HorizontalScrollView hsv_evaluation_pic;
    private LinearLayout layout_salon_photo;
    /**
     * Rebuilt on every response by setSalonPhoto; position i matches the thumbnail whose tag is
     * "i", which imgClick passes on as imgIndex.
     */
    private ArrayList<TopicImage> salonPhotoList;
    /**
     * Read from the "order_ticket_id" extra; it stays null when there is no Intent or no such
     * extra, and is sent as it is.
     */
    private String order_ticket_id;
    
    @Override
    protected View getTopView() {
        View topView = getLayoutInflater().inflate(R.layout.view_title, null);
        initTile(topView);
        return topView;
    }

    private void initTile(View topView){
        layout_back = (LinearLayout) topView.findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        tv_title = (TextView) topView.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.evalute_details_title));
    }
    
    @Override
    protected View getCenterView() {
        // init must run before the request is started, because the success callback writes
        // straight into the views it binds.
        View centerView = getLayoutInflater().inflate(R.layout.activity_evaluate_details,null);
        init(centerView);
        Intent intent=getIntent();
        if(intent!=null){
        	order_ticket_id=intent.getStringExtra("order_ticket_id");	
        }
        
        requsetCommentitem(true);
        
        return centerView;
    }

    
    private void init(View contentView) {
    	tv_shop_name = (TextView) contentView.findViewById(R.id.tv_shop_name);
    	tv_item_name = (TextView) contentView.findViewById(R.id.tv_item_name);
    	starts=new ImageView[5];
    	iv_start1 = (ImageView) contentView.findViewById(R.id.iv_start1);
    	iv_start2 = (ImageView) contentView.findViewById(R.id.iv_start2);
    	iv_start3 = (ImageView) contentView.findViewById(R.id.iv_start3);
    	iv_start4 =(ImageView) contentView.findViewById(R.id.iv_start4);
    	iv_start5 =(ImageView) contentView.findViewById(R.id.iv_start5);
    	starts[0]=iv_start1;
    	starts[1]=iv_start2;
    	starts[2]=iv_start3;
    	starts[3]=iv_start4;
    	starts[4]=iv_start5;
    	
    	tv_evaluate_time = (TextView) contentView.findViewById(R.id.tv_evaluate_time);
    	tv_content = (TextView)contentView.findViewById(R.id.tv_content);
    	tv_reply = (TextView)contentView.findViewById(R.id.tv_reply);
    	hsv_evaluation_pic = (HorizontalScrollView) contentView.findViewById(R.id.hsv_evaluation_pic);
    	layout_salon_photo = (LinearLayout) contentView.findViewById(R.id.layout_salon_photo);

	}
    //返回键
    @Override
    public void onClick(View v) {
    	// The base class handles the click first; only the back button is handled here.
    	super.onClick(v);
        switch (v.getId()) {
        case R.id.layout_back:
            PageManage.goBack();
            break;
        }
    }

	/**
	 * 获取产品评论评论明细
	 */
	private void requsetCommentitem(boolean isShowLoading){
		// The result comes back through onSucceed or onErrorResult with type commentitem, which
		// onSucceed uses to route it.
		RequestEntity entity = new RequestEntity(EBusinessType.commentitem, this);
		entity.setUrlCut("Salon/");
		MyBean myBean=entity.getRequestParam();
		myBean.put("user_id", LocalBusiness.getInstance().getUserId(this));
		myBean.put("order_ticket_id", order_ticket_id);
		
		// The loading flag travels in the request parameters under this key, next to the real
		// query fields.
		myBean.put("_@isShowLoading", isShowLoading);
		// Starts the request with a null session.
		PortBusiness.getInstance().startBusiness(entity, null);
	}
	
	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject resultMsg, Object session) {
		super.onSucceed(businessType, isCache, resultMsg, session);
		switch (businessType) {
		case commentitem://评论明细
			setFeedbackCommentItemData(resultMsg);
			break;
		default:
			break;
		}
	}
	/**
	 * Does nothing on a null result.
	 */
	private void setFeedbackCommentItemData(JSONObject resultMsg) {
		if (resultMsg != null) {
			JSONObject jsonObject=resultMsg.optJSONObject("data");
			setShopName(jsonObject.optString("salonname"));
			setItemName(jsonObject.optString("itemname"));
			setTime(jsonObject.optString("add_time"));
			String start=jsonObject.optString("stars");
			// An empty stars value leaves the star views as the layout set them.
			if(!TextUtils.isEmpty(start)){
				setStartVisable(starts,start);
			}
			setContent(jsonObject.optString("content"));
			setReply(jsonObject.optString("reply"));
			JSONArray jsonArray = jsonObject.optJSONArray("imgsrc");
			// The thumbnail strip is hidden when "imgsrc" is missing or empty, so no blank scroll
			// area is left.
			if (jsonArray == null || jsonArray.length() == 0) {
				hsv_evaluation_pic.setVisibility(View.GONE);
			} else {
				hsv_evaluation_pic.setVisibility(View.VISIBLE);
				setSalonPhoto(layout_salon_photo,jsonArray);
			}
		}
	}
	/**
	 * 设置沙龙相册
	 */
	private void setSalonPhoto(LinearLayout layout_salon_photo,
			JSONArray jsonArray) {
		// Clears the old list and views first, so a second response replaces the thumbnails and
		// does not append to them.
		salonPhotoList=new ArrayList<TopicImage>();
		layout_salon_photo.removeAllViews();
		for(int i=0;i<jsonArray.length();i++){
			JSONObject object = jsonArray.optJSONObject(i);
			MyImageView imageView = new MyImageView(this);
			imageView.setScaleType( ImageView.ScaleType.CENTER_CROP);
			// Each thumbnail is a 60dp square with 4.5dp on each side; at density 2.0 that is
			// 120x120 px with 9 px margins.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) (60 * AndroidUtils.getDensity(this)),
					(int) (60 * AndroidUtils.getDensity(this)));
			params.leftMargin = (int)(4.5 * AndroidUtils.getDensity(this));
			params.rightMargin = (int)(4.5 * AndroidUtils.getDensity(this));
			imageView.setLayoutParams(params);
			ImageLoderUtils.displayOptImage(object.optString("thumbimg"), imageView, getResources().getDrawable(R.drawable.zhanweitu));
			// The index is stored as a string tag so that one shared listener can work out which
			// image was tapped.
			imageView.setTag(i + "");
			imageView.setOnClickListener(imgClick);
			TopicImage tImage=new TopicImage();
			tImage.setImg(object.optString("img"));
			tImage.setThumbimg(object.optString("thumbimg"));
			tImage.setWidth(object.optInt("width"));
			tImage.setHeight(object.optInt("height"));
			tImage.setThumbwidht(object.optInt("thumbwidth"));
			tImage.setThumbheight(object.optInt("thumbheight"));
			salonPhotoList.add(tImage);
			layout_salon_photo.addView(imageView);
		}
	}

	/** 图片点击事件 */
	private View.OnClickListener imgClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent mIntent = new Intent();
			Bundle bundle=new Bundle();
			bundle.putString("filePath", UrlConst.PIC_PATH);
			bundle.putParcelableArrayList("userImg",salonPhotoList);
			// Only a non-empty tag is parsed into imgIndex; every thumbnail made in setSalonPhoto
			// has one.
			if(!TextUtils.isEmpty((String)v.getTag())){
				bundle.putInt("imgIndex", Integer.parseInt((String)v.getTag()));
			}
			mIntent.putExtras(bundle);
			PageManage.toPageKeepOldPageState(
					PageDataKey.zoneBigImage,
					mIntent);
		}
	};
	private void setContent(String content) {
		tv_content.setText(content);
	}
	/**
	 * 显示星星
	 */
	private void setStartVisable(ImageView[] startView, String star) {
		// Whole stars are filled first, then the star right after them gets a half or empty image
		// from the part after the dot. For "3.5", indices 0 to 2 are full and index 3 is half. For
		// "4.0", index 4 is set to the empty image. For "5.0" the second step is skipped because
		// leftStarNum equals the array length. A value with no dot, such as "3", only sets the
		// full stars.
		if (Double.parseDouble(star) > 0) {
			String[] starList = star.split("\\.");
			int leftStarNum = Integer.parseInt(starList[0]); // 需要显示整星的数量
			if (leftStarNum > 0) {
				for (int i = 0; i < leftStarNum; i++) {
					startView[i].setBackgroundResource(R.drawable.tongyong_star_pressed);
				}
			}
			if (starList.length > 1 && leftStarNum < startView.length) {
				int rightStarNum = Integer.parseInt(starList[1]);
				if (rightStarNum > 0) {
					startView[leftStarNum].setBackgroundResource(R.drawable.tongyong_halfstar);
				} else {
					startView[leftStarNum].setBackgroundResource(R.drawable.tongyong_star_normal);
				}
			}
		}
	}
	
	private void setReply(String reply) {
		// An empty reply hides its view, so no blank reply row is shown.
		if(TextUtils.isEmpty(reply)){
			tv_reply.setVisibility(View.GONE);
		}else{
			tv_reply.setVisibility(View.VISIBLE);
			tv_reply.setText(reply);
		}
	}



	private void setTime(String time) {
		tv_evaluate_time.setText(time);
	}



	private void setItemName(String itemName) {
		tv_item_name.setText(itemName);
	}



	private void setShopName(String shopname) {
		tv_shop_name.setText(shopname);
	}
	/**
	 * Shows the server message as a toast after the base class handles the error.
	 */
	@Override
	public void onErrorResult(EBusinessType businessType, String code,
			String msg, Object session) {
		super.onErrorResult(businessType, code, msg, session);
		DialogUtils.showToast(this, msg);
	}
}
