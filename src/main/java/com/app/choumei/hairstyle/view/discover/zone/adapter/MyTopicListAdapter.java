/*
 * Renders a list of topics as rows, reusing each row's child views through a Holder kept in the
 * row's tag and rebinding every visibility and listener on each call, because the views are
 * reused. Rows store their list position or image list in view tags, and the click listeners read
 * those tags to open the poster's page, the tag's topic list, the big-image viewer, or a delete
 * confirmation. Confirming a delete sends a Volley request, and a result of 1 removes the topic
 * and refreshes the list. The add and remove methods change the backing list without notifying, so
 * callers must call notifyDataSetChanged afterwards.
 */
package com.app.choumei.hairstyle.view.discover.zone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.anaf.util.LogUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.bean.Topic;
import com.app.choumei.hairstyle.bean.TopicImage;
import com.app.choumei.hairstyle.bean.User;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.simley.SmileyParser;
import com.app.choumei.hairstyle.util.AndroidUtils;
import com.app.choumei.hairstyle.util.CommonDialog;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.util.Util;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.discover.zone.OtherUserActivity;
import com.app.choumei.hairstyle.view.discover.zone.TagTopicActivity;
import com.app.choumei.hairstyle.view.discover.zone.ZoneBigImageActivity;
import com.app.choumei.hairstyle.widget.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTopicListAdapter extends BaseAdapter {
	private static final String TAG = "MyTopicListAdapter";
	private Context context;
	/**
	 * Row order. The positions stored in tags index into this list, so it must not be changed
	 * between a bind and a click without a refresh.
	 */
	private LinkedList<Topic> data;
	private String pathDir = "";
	/**
	 * When true, getView gives avatars profileClick. Otherwise it sets no avatar listener.
	 */
	private boolean isCollectionView = false;

	public MyTopicListAdapter(Context context) {
		this.context = context;
		data = new LinkedList<Topic>();
		// Passed to the big-image viewer as "filePath".
		pathDir = UrlConst.HeadPortraitDir + "/topic/";
	}

	public void setCollectionView(boolean isCollectionView) {
		this.isCollectionView = isCollectionView;
	}

	/**
	 * Appends after the existing topics without notifying the list view.
	 */
	public void addItemLast(List<Topic> datas) {
		data.addAll(datas);
	}

	/**
	 * Clears the list first, so the result holds only the given topics, in their order. It does
	 * not notify.
	 */
	public void addItemTop(List<Topic> datas) {
		data.clear();
		for (Topic info : datas) {
			data.add(info);
		}
	}

	/**
	 * A position equal to or greater than the size is ignored. It does not notify.
	 */
	public void removeItem(int position) {
		if (data != null && data.size() > position) {
			data.remove(position);
		}
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * The position is the id, so ids shift when an earlier topic is removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_topic, null);
			holder.iv_zone_item_del = (ImageView) convertView
					.findViewById(R.id.iv_zone_item_del);
			holder.iv_zone_item_divider = (ImageView) convertView
					.findViewById(R.id.iv_zone_item_divider);
			holder.iv_zone_item_profile = (CircleImageView) convertView
					.findViewById(R.id.iv_zone_item_profile);
			holder.tv_zone_item_username = (TextView) convertView
					.findViewById(R.id.tv_zone_item_username);
			holder.iv_zone_item_authority_icon = (ImageView) convertView
					.findViewById(R.id.iv_zone_item_authority_icon);
			holder.tv_zone_item_level = (TextView) convertView
					.findViewById(R.id.tv_zone_item_level);
			holder.tv_zone_item_time = (TextView) convertView
					.findViewById(R.id.tv_zone_item_time);
			holder.tv_zone_item_top = (TextView) convertView
					.findViewById(R.id.tv_zone_item_top);
			holder.tv_zone_item_tab = (TextView) convertView
					.findViewById(R.id.tv_zone_item_tab);
			holder.tv_zone_item_content = (TextView) convertView
					.findViewById(R.id.tv_zone_item_content);
			holder.layout_zone_item_img = (LinearLayout) convertView
					.findViewById(R.id.layout_zone_item_img);
			holder.iv_zone_item_img1 = (ImageView) convertView.findViewById(R.id.iv_zone_item_img1);
			holder.iv_zone_item_img2 = (ImageView) convertView.findViewById(R.id.iv_zone_item_img2);
			holder.iv_zone_item_img3 = (ImageView) convertView.findViewById(R.id.iv_zone_item_img3);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The first row has no divider above it. Every other row shows one.
		if (position == 0) {
			holder.iv_zone_item_divider.setVisibility(View.GONE);
		} else {
			holder.iv_zone_item_divider.setVisibility(View.VISIBLE);
		}
		// Clears the avatar so a reused row never keeps the previous user's picture while the new
		// one loads, or when the head URL is empty.
		holder.iv_zone_item_profile.setImageBitmap(null);
		Topic item = data.get(position);
		if (item != null) {
			if (item.getIsmine() == 1) {
				// The position stored here is what delClick uses to find the topic to delete.
				holder.iv_zone_item_del.setTag(position);
				holder.iv_zone_item_del.setVisibility(View.VISIBLE);
				holder.iv_zone_item_del.setOnClickListener(delClick);
			} else {
				// INVISIBLE rather than GONE keeps the button's space, so other rows' layouts do
				// not shift.
				holder.iv_zone_item_del.setVisibility(View.INVISIBLE);
			}
			User topicUser = item.getUser();
			if (topicUser != null) {
				if (isCollectionView) {
					holder.iv_zone_item_profile.setTag(topicUser.getUserId());
					holder.iv_zone_item_profile.setOnClickListener(profileClick);
				}
					if (!TextUtils.isEmpty(topicUser.getUserHead())) {
						ImageLoderUtils.displayOptImage(topicUser.getUserHead(),
								holder.iv_zone_item_profile, null);

					}
				
				holder.tv_zone_item_username.setText(topicUser.getNickName());
				holder.tv_zone_item_level.setText(topicUser.getUserLevel());
				// New params are built on every bind so a reused row never keeps the margin set
				// for a different user.
				LinearLayout.LayoutParams levelParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if (topicUser.getIsofficial() == 1) {
					holder.iv_zone_item_authority_icon
							.setVisibility(View.VISIBLE);
					levelParams.setMargins(0, 0, 0, 0);
				} else {
					holder.iv_zone_item_authority_icon.setVisibility(View.GONE);
					// Non-official users get a left margin of -52.5 × density pixels, for example
					// -105 at density 2.0. The cast requires the context to be an Activity.
					levelParams
							.setMargins(
									(int) (-52.5 * Util.getDensity((Activity) context)),
									0, 0, 0);
				}
				holder.tv_zone_item_level.setLayoutParams(levelParams);
			}
			// The add time is turned into a string before formatting.
			holder.tv_zone_item_time.setText(AndroidUtils.calTimeInDay(item
					.getAdd_time() + ""));
			// Only istop == 1 shows the pinned label.
			if (item.getIstop() == 1) {
				holder.tv_zone_item_top.setVisibility(View.VISIBLE);
			} else {
				holder.tv_zone_item_top.setVisibility(View.GONE);
			}
			holder.tv_zone_item_tab.setText(item.getPost_tag());
			// Emoticon codes in the topic name become image spans before display.
			CharSequence con =  parser.addSmileySpans(item.getName());
			holder.tv_zone_item_content.setText(con);
			List<TopicImage> imageList = item.getImages();
			// Up to three thumbnails are shown. A slot is visible only if the list reaches its
			// index and that thumbnail URL is non-empty. Otherwise it is INVISIBLE and keeps its
			// space, so a one-image topic shows slot 1 and two blank slots.
			if (imageList != null && imageList.size() > 0) {
				holder.layout_zone_item_img.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(imageList.get(0).getThumbimg())) {
					holder.iv_zone_item_img1.setVisibility(View.VISIBLE);
					ImageLoderUtils.displayOptImage(
							imageList.get(0).getThumbimg(),
							holder.iv_zone_item_img1, null);
					// Every shown slot carries the whole image list so the viewer can page through
					// all of them.
					holder.iv_zone_item_img1.setTag(
							R.id.topic_list_item_img_tag, imageList);
				} else {
					holder.iv_zone_item_img1.setVisibility(View.INVISIBLE);
				}

				if (imageList.size() >= 2 && !TextUtils.isEmpty(imageList.get(1).getThumbimg())) {
					holder.iv_zone_item_img2.setVisibility(View.VISIBLE);
					ImageLoderUtils.displayOptImage(
							imageList.get(1).getThumbimg(),
							holder.iv_zone_item_img2, null);
					holder.iv_zone_item_img2.setTag(
							R.id.topic_list_item_img_tag, imageList);
				} else {
					holder.iv_zone_item_img2.setVisibility(View.INVISIBLE);
				}

				if (imageList.size() >= 3 && !TextUtils.isEmpty(imageList.get(2).getThumbimg())) {
					holder.iv_zone_item_img3.setVisibility(View.VISIBLE);
					ImageLoderUtils.displayOptImage(
							imageList.get(2).getThumbimg(),
							holder.iv_zone_item_img3, null);
					holder.iv_zone_item_img3.setTag(
							R.id.topic_list_item_img_tag, imageList);
				} else {
					holder.iv_zone_item_img3.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.layout_zone_item_img.setVisibility(View.GONE);
			}
			// tabClick reads this position to find the topic.
			holder.tv_zone_item_tab.setTag(position);
			holder.tv_zone_item_tab.setOnClickListener(tabClick);
			holder.iv_zone_item_img1.setOnClickListener(imageClick);
			holder.iv_zone_item_img2.setOnClickListener(imageClick);
			holder.iv_zone_item_img3.setOnClickListener(imageClick);
		}
		return convertView;
	}

	private View.OnClickListener profileClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent toUserPageIntent = new Intent();
			Bundle bundle = new Bundle();
			// The avatar tag holds the user id set in getView.
			bundle.putString("toUserId", (String) v.getTag());
			toUserPageIntent.putExtras(bundle);
			toUserPageIntent.setClass(context, OtherUserActivity.class);
			context.startActivity(toUserPageIntent);
		}
	};

	private View.OnClickListener tabClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The position comes from the tab's tag and is resolved against the current list when
			// tapped.
			Topic topic = data.get((Integer) v.getTag());
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("tab_type_id", topic.getPost_tag_id());
			bundle.putString("tab_name", topic.getPost_tag());
			intent.putExtras(bundle);
			intent.setClass(context, TagTopicActivity.class);
			context.startActivity(intent);
		}
	};
	
	private View.OnClickListener imageClick = new View.OnClickListener() {
		@SuppressWarnings("unchecked")
		public void onClick(View v) {
			// The tag holds item.getImages(), and this cast needs it to be an ArrayList at
			// runtime.
			ArrayList<TopicImage> images = (ArrayList<TopicImage>) v.getTag(R.id.topic_list_item_img_tag);
			Intent mIntent = new Intent(context,ZoneBigImageActivity.class);
			Bundle bundle =new Bundle();
			bundle.putString("filePath",pathDir);
			bundle.putParcelableArrayList("userImg", images);
			// Picks the start index from which thumbnail was tapped: slot 1 gives 0, slot 2 gives
			// 1, slot 3 gives 2.
			switch (v.getId()) {
			case R.id.iv_zone_item_img1:
				bundle.putInt("imgIndex", 0);
				break;
			case R.id.iv_zone_item_img2:
				bundle.putInt("imgIndex", 1);
				break;
			case R.id.iv_zone_item_img3:
				bundle.putInt("imgIndex", 2);
				break;
			}
			mIntent.putExtras(bundle);
			context.startActivity(mIntent);
		}
	};

	private View.OnClickListener delClick = new View.OnClickListener() {
		public void onClick(final View v) {
			// The topic is taken when the row is tapped; the row may show another one later.
			final Topic topic = data.get((Integer) v.getTag());
			// The listeners follow the button labels in order: the first only closes the dialog,
			// and the second deletes and then closes.
			CommonDialog.getInstance(context).showDialog(
					context,
					context.getString(R.string.msg_del_dialog_title),
					context.getString(R.string.msg_del_dialog_msg),
					context.getString(R.string.cancel),
					context.getString(R.string.ok), new View.OnClickListener() {
						public void onClick(View v) {
							CommonDialog.getInstance(context).closeDialog();
						}
					}, new View.OnClickListener() {
						public void onClick(View view) {
							doDel(topic, topic.getPost_id());
							CommonDialog.getInstance(context).closeDialog();
						}
					});
		}
	};

	/**
	 * Caches one row's child views so findViewById runs only when a row is first inflated.
	 */
	class Holder {
		ImageView iv_zone_item_del;
		ImageView iv_zone_item_divider;
		CircleImageView iv_zone_item_profile;
		TextView tv_zone_item_username;
		ImageView iv_zone_item_authority_icon;
		TextView tv_zone_item_level;
		TextView tv_zone_item_time;
		TextView tv_zone_item_top;
		TextView tv_zone_item_tab;
		TextView tv_zone_item_content;
		LinearLayout layout_zone_item_img;
		ImageView iv_zone_item_img1;
		ImageView iv_zone_item_img2;
		ImageView iv_zone_item_img3;
	}

	/**
	 * A shared emoticon parser used by every bind.
	 */
	private SmileyParser parser = SmileyParser.getInstance();

	

	/**
	 * Sends the delete for the post, then drops the topic's row on success.
	 */
	private void doDel(final Topic topic, String id) {
		// A GET URL carrying the current user's id and the post id.
		String url = UrlConst.getPortUrl()
				+ "Mcmperson/topicdel?user_id="
				+ LocalBusiness.getInstance().getUserId(context)
				+ "&post_id=" + id;
		RequestQueue queue = null;
		// Reuses the shared queue from BaseActivity when it exists, otherwise creates a new queue
		// for this request.
		if (BaseActivity.mRequestQueue != null) {
			queue = BaseActivity.mRequestQueue;
		} else {
			queue = Volley.newRequestQueue(context);
		}

		StringRequest mStringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						JSONObject result;
						try {
							result = new JSONObject(response);
							if (result != null) {
								// Only result 1 counts as success. A missing key reads as 0 and
								// shows the failure toast.
								if (result.optInt("result") == 1) {
									// Removes the topic itself, wherever the list holds it by now.
									data.remove(topic);
									// Redraws the rows so positions stored in tags match the
									// shortened list.
									notifyDataSetChanged();
								} else {
									Toast.makeText(
											context,
											context.getString(R.string.msg_topic_del_faild),
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							// An unparsable body leaves the list untouched and shows the failure toast.
							e.printStackTrace();
							Toast.makeText(context, context.getString(R.string.msg_topic_del_faild),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors are only logged. No toast is shown and the list stays
						// unchanged.
						LogUtil.e(TAG, "获取标签异常" + error);
					}
				});
		// Waits 20 seconds, retries once, and uses a backoff multiplier of 1, so the retry also
		// waits 20 seconds.
		mStringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1f));
		queue.add(mStringRequest);
	}
}
