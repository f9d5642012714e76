/*
 * Lists hair-style categories already unpacked on local storage, showing each one's cover from its
 * unpacked folder, its name and its style count. getView recycles rows through ViewHolder and tags
 * the cover and the delete label with the bound entity, so the shared onTouch and onClick handlers
 * can read the row's data from the view alone. Pressing a cover darkens it and releasing it opens
 * the detail screen. The delete label asks for confirmation, then removes the folder and list
 * entry and broadcasts the removal.
 */
package com.app.choumei.hairstyle.view.discover.changehair.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.bean.MoreHairsCategoryEntity;
import com.app.choumei.hairstyle.util.CommonDialog;
import com.app.choumei.hairstyle.util.FileUtils;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.util.Md5FileNameGenerator;
import com.app.choumei.hairstyle.view.discover.changehair.ViewMoreHairsDetailActivity;
import com.app.choumei.hairstyle.widget.MyImageView;

import java.util.ArrayList;

/**
 * 已下载的发型分类适配器
 */
public class HairDlAdapter extends BaseAdapter implements View.OnClickListener, View.OnTouchListener {
    /** 点击形成滤镜效果所用的数据 */
    public final float[] BT_SELECTED = new float[]{1, 0, 0, 0, -50, 0, 1, 0, 0, -50, 0, 0, 1,
            0, -50, 0, 0, 0, 1, 0};
    /**
     * Both arrays are 4x5 ColorMatrix values in row-major order, where the fifth value of each
     * color row is an offset. BT_SELECTED subtracts 50 from red, green and blue (a red of 200
     * becomes 150) and leaves alpha alone, while this one is the identity and restores the
     * original colors.
     */
    public final float[] BT_NOT_SELECTED = new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1,
            0, 0, 0, 0, 0, 1, 0};
    LayoutInflater mInflater;
    /** 发型分类数据源 */
    private ArrayList<MoreHairsCategoryEntity> listData;
    private Context mContext;
    /**
     * Placeholder shown while a cover loads; it is fetched once here and shared by every row.
     */
    private Drawable defDrawable;

    public HairDlAdapter(Context context, ArrayList<MoreHairsCategoryEntity> list) {
        mContext = context;
        // The caller's list is kept by reference, not copied, so the deletion in onClick also
        // removes the entry from the caller's list.
        this.listData = list;
        mInflater = LayoutInflater.from(context);
        defDrawable = context.getResources().getDrawable(R.drawable.hairscan_loading);
    }

    public void setDataChange(ArrayList<MoreHairsCategoryEntity> datalist) {
        this.listData = datalist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the entity's hashCode, not from the position.
        return listData.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every entity that reaches a row is flagged as downloaded below, and onTouch sets the
        // same flag again before passing it on.
        final MoreHairsCategoryEntity mEntity = (MoreHairsCategoryEntity) getItem(position);
        final ViewHolder mHolder;
        // 设置为已下载
        mEntity.setIfDowned(true);
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.more_hairs_cate_dl_item, null);
            mHolder.morehairs_categoryIv = (MyImageView) convertView
                    .findViewById(R.id.morehairs_categoryIv);
            mHolder.morehairs_cateNameTv = (TextView) convertView
                    .findViewById(R.id.morehairs_cateNameTv);
            mHolder.morehairs_cateNumTv = (TextView) convertView
                    .findViewById(R.id.morehairs_cateNumTv);
            mHolder.morehairs_deleteTv = (TextView) convertView
                    .findViewById(R.id.morehairs_deleteTv);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The cover is read from unZipDir plus the category id. Its file name is the last path
        // segment of the image URL, lowercased, then passed through Md5FileNameGenerator; for an
        // img ending in "/covers/Short.JPG" the lookup is generator("short.jpg") inside that
        // folder. If img has no "/", lastIndexOf gives -1 and the whole string is used.
        String filePath = UrlConst.unZipDir + mEntity.getCategory_id() + "/";
        String fileName = mEntity.getImg().substring(mEntity.getImg().lastIndexOf("/") + 1,
                mEntity.getImg().length()).toLowerCase();
        ImageLoderUtils.displayOptImage("file://" + filePath
                + Md5FileNameGenerator.generator(fileName), mHolder.morehairs_categoryIv,
                defDrawable);
        mHolder.morehairs_cateNameTv.setText(mEntity.getCategory_name());
        mHolder.morehairs_cateNumTv.setText(mEntity.getTotalnum() + "款");
        // One adapter instance listens for every row, so the entity must travel as a tag on the
        // view the listener receives.
        mHolder.morehairs_deleteTv.setTag(R.string.tag_down_obj, mEntity);
        mHolder.morehairs_deleteTv.setOnClickListener(this);
        mHolder.morehairs_categoryIv.setTag(R.string.tag_mEntity, mEntity);
        mHolder.morehairs_categoryIv.setOnTouchListener(this);

        return convertView;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.morehairs_deleteTv:
                // The first listener only dismisses; the second performs the deletion, and both
                // close the same CommonDialog instance.
                CommonDialog.getInstance(mContext).showDialog(mContext, "",
                        mContext.getString(R.string.msg_delete_hint),
                        mContext.getString(R.string.cancel), mContext.getString(R.string.ok),
                        new View.OnClickListener() {


                            @Override
                            public void onClick(View v) {
                                CommonDialog.getInstance(mContext).closeDialog();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // The outer v is the tapped delete label, so its tag still names
                                // that row's entity when confirmation arrives later.
                                MoreHairsCategoryEntity mEntity = (MoreHairsCategoryEntity) v
                                        .getTag(R.string.tag_down_obj);
                                // Deletes the category's whole unpacked folder, the one getView
                                // reads the cover from. The entity is then removed by equals and
                                // the list refreshes.
                                FileUtils.deleteDirectory(UrlConst.unZipDir + mEntity.getCategory_id());
                                listData.remove(mEntity);
                                notifyDataSetChanged();
                                // Once the list has changed, the removed entity goes out as the
                                // "DownInfo" extra in a broadcast on this action, for any receiver
                                // registered for it.
                                Intent mIntent = new Intent(
                                        "com.app.choumei.hairstyle.MoreHairMuseumFragment.update");
                                mIntent.putExtra("DownInfo", mEntity);
                                mContext.sendBroadcast(mIntent);
                                CommonDialog.getInstance(mContext).closeDialog();
                            }
                        });
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.morehairs_categoryIv:
                // 类型转换
                ImageView iv = (ImageView) v;
                MoreHairsCategoryEntity mEntity = (MoreHairsCategoryEntity) v
                        .getTag(R.string.tag_mEntity);
                // 设置为已下载
                mEntity.setIfDowned(true);
                // DOWN and CANCEL only switch the filter, and only UP opens the detail screen. Any
                // other action, such as a move, falls through to default and still returns true,
                // so the cover keeps receiving the gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 开启绘图缓存
                        iv.setDrawingCacheEnabled(true);
                        // 设置滤镜
                        iv.setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
                        return true;
                    case MotionEvent.ACTION_UP:
                        // 去除 滤镜
                        iv.setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
                        Intent mIntent = new Intent(mContext, ViewMoreHairsDetailActivity.class);
                        mIntent.putExtra("DetailInfo", mEntity);
                        mContext.startActivity(mIntent);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        // 去除 滤镜
                        iv.setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
                        return true;
                }
            default:
                break;
        }
        return true;
    }

    /**
     * Holds the four views looked up once per inflated row; getView takes them back from the row's
     * tag when a row is recycled.
     */
    class ViewHolder {
        MyImageView morehairs_categoryIv;
        TextView morehairs_cateNameTv;
        TextView morehairs_cateNumTv;
        TextView morehairs_deleteTv;
    }
}
