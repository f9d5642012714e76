package com.app.choumei.hairstyle.view.discover.zone;

import android.view.View;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.bean.TopicImage;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.widget.MyImageView;

import java.util.ArrayList;

/**
 * 大图：userImg 中第 imgIndex 张（最小版本，发现的话题适配器用）
 */
public class ZoneBigImageActivity extends BaseActivity {

	@Override
	protected View getTopView() {
		return null;
	}

	@Override
	protected View getCenterView() {
		View center = View.inflate(this, R.layout.activity_zone_big_image, null);
		ArrayList<TopicImage> images = getIntent().getParcelableArrayListExtra("userImg");
		int index = getIntent().getIntExtra("imgIndex", 0);
		((TextView) center.findViewById(R.id.tv_big_image_index)).setText((index + 1) + "/" + images.size());
		ImageLoderUtils.displayOptImage(images.get(index).getImg(),
				(MyImageView) center.findViewById(R.id.iv_big_image), null);
		return center;
	}
}
