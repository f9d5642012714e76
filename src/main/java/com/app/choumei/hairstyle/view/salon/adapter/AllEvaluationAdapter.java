/*
 * Binds evaluation JSON to item_all_evaluation rows: a photo strip, user name, level and avatar,
 * stars, time, item name, content and reply. setPhoto rebuilds a row's thumbnails and, in step, a
 * list of TopicImage. Tapping thumbnail i opens the PageDataKey.zoneBigImage page with that list,
 * starting at i.
 */
package com.app.choumei.hairstyle.view.salon.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.util.AndroidUtils;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.bean.TopicImage;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.widget.CircleImageView;
import com.app.choumei.hairstyle.widget.MyImageView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全部评价的适配器：行同店铺详情里的评论（item_all_evaluation），点图片看大图。
 */
public class AllEvaluationAdapter extends BaseAdapter {

	private Context context;
	private JSONArray data;

	/**
	 * Caches a row's views in its tag so reused rows skip the findViewById lookups.
	 */
	static class ViewHodler {

		CircleImageView iv_user_head_icon;
		TextView tv_nickname, tv_costgrade, tv_item_name, tv_evaluation_time, tv_content, tv_reply;
		/**
		 * The five star views in order, passed with "stars" to LocalBusiness.setStar.
		 */
		ImageView[] startView;
		HorizontalScrollView hsv_evaluation_pic;
		LinearLayout layout_salon_photo;

	}

	public AllEvaluationAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// Unlike the null-tolerant adapters, this one expects data to be non-null.
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		return data.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_all_evaluation, null);
			hodler = new ViewHodler();
			hodler.iv_user_head_icon = (CircleImageView) convertView.findViewById(R.id.iv_user_head_icon);
			hodler.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			hodler.tv_costgrade = (TextView) convertView.findViewById(R.id.tv_costgrade);
			hodler.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
			hodler.tv_evaluation_time = (TextView) convertView.findViewById(R.id.tv_evaluation_time);
			hodler.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			hodler.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
			hodler.startView = new ImageView[] { (ImageView) convertView.findViewById(R.id.iv_start1),
					(ImageView) convertView.findViewById(R.id.iv_start2), (ImageView) convertView.findViewById(R.id.iv_start3),
					(ImageView) convertView.findViewById(R.id.iv_start4), (ImageView) convertView.findViewById(R.id.iv_start5) };
			hodler.hsv_evaluation_pic = (HorizontalScrollView) convertView.findViewById(R.id.hsv_evaluation_pic);
			hodler.layout_salon_photo = (LinearLayout) convertView.findViewById(R.id.layout_salon_photo);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		JSONObject comment = data.optJSONObject(position);
		// The strip is hidden both when "imgsrc" is missing and when it is empty.
		JSONArray images = comment.optJSONArray("imgsrc");
		if (images != null && images.length() != 0) {
			hodler.hsv_evaluation_pic.setVisibility(View.VISIBLE);
			// Rebuilt on every bind, because the row may be recycled from another evaluation with
			// other photos.
			setPhoto(hodler.layout_salon_photo, images);
		} else {
			hodler.hsv_evaluation_pic.setVisibility(View.GONE);
		}
		JSONObject user = comment.optJSONObject("user");
		hodler.tv_nickname.setText(user.optString("nickname"));
		// The level is "LV" plus "growth"; for example, growth 3 shows "LV3", and a missing value
		// shows "LV0".
		hodler.tv_costgrade.setText("LV" + user.optInt("growth"));
		// The default head drawable is passed as the image to use when "img" is not available.
		ImageLoderUtils.displayOptImage(user.optString("img"), hodler.iv_user_head_icon,
				context.getResources().getDrawable(R.drawable.morentouxiang));
		LocalBusiness.getInstance().setStar(comment.optString("stars"), hodler.startView);
		hodler.tv_evaluation_time.setText(comment.optString("add_time"));
		hodler.tv_item_name.setText(comment.optString("itemname"));
		hodler.tv_content.setText(comment.optString("content"));
		String reply = comment.optString("reply");
		// An empty or missing reply hides the view. The text is still set, so a reused row never
		// keeps an older reply.
		hodler.tv_reply.setVisibility(TextUtils.isEmpty(reply) ? View.GONE : View.VISIBLE);
		hodler.tv_reply.setText(reply);
		return convertView;
	}

	// 评论图片：每行自己的图片列表，点击打开大图
	private void setPhoto(LinearLayout layout, JSONArray photoList) {
		final ArrayList<TopicImage> photos = new ArrayList<TopicImage>();
		// Clears the thumbnails a recycled row still holds from its last evaluation.
		layout.removeAllViews();
		float density = AndroidUtils.getDensity(context);
		for (int i = 0; i < photoList.length(); i++) {
			JSONObject img = photoList.optJSONObject(i);
			MyImageView imgItem = new MyImageView(context);
			imgItem.setScaleType(ScaleType.CENTER_CROP);
			// A 60 dp square with 4.5 dp margins on each side. At density 2 that is 120 px plus 9
			// px on each side, 138 px per image in the strip.
			LayoutParams params = new LayoutParams((int) (60 * density), (int) (60 * density));
			params.leftMargin = (int) (4.5 * density);
			params.rightMargin = (int) (4.5 * density);
			imgItem.setLayoutParams(params);
			ImageLoderUtils.displayOptImage(img.optString("thumbimg"), imgItem,
					context.getResources().getDrawable(R.drawable.zhanweitu));
			// The loop counter copied into a final variable so the listener can use this image's
			// position.
			final int index = i;
			imgItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The big-image page gets SALON_PATH as "filePath", the full list as "userImg"
					// and the tapped position as "imgIndex".
					bundle.putString("filePath", UrlConst.SALON_PATH);
					bundle.putParcelableArrayList("userImg", photos);
					bundle.putInt("imgIndex", index);
					intent.putExtras(bundle);
					PageManage.toPageKeepOldPageState(PageDataKey.zoneBigImage, intent);
				}
			});
			// Holds both full-size and thumbnail sources and sizes for the big-image page; missing
			// sizes become 0 through optInt.
			TopicImage tImage = new TopicImage();
			tImage.setImg(img.optString("img"));
			tImage.setThumbimg(img.optString("thumbimg"));
			tImage.setWidth(img.optInt("width"));
			tImage.setHeight(img.optInt("height"));
			tImage.setThumbwidht(img.optInt("thumbwidth"));
			tImage.setThumbheight(img.optInt("thumbheight"));
			photos.add(tImage);
			layout.addView(imgItem);
		}
	}

}
