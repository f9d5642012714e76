/*
 * Lists hair-style categories with their online cover images and lets each one be downloaded as a
 * zip package. A category counts as downloaded when its folder under unZipDir, named after the zip
 * file in its download URL, exists and is not empty. getView combines that check with the entity's
 * loading flag to give each row one of three states: a download button, a progress layout, or a
 * non-clickable "downloaded" label. onClick starts a DownZipTask for a row and parks it on the
 * row's cancel icon, so a later tap on that icon can set its stop flag.
 */
package com.app.choumei.hairstyle.view.discover.changehair.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.bean.MoreHairsCategoryEntity;
import com.app.choumei.hairstyle.inject.DownZipTask;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.view.discover.changehair.ViewMoreHairsDetailActivity;
import com.app.choumei.hairstyle.widget.MyImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * 发型分类列表适配器，显示并处理各分类的下载状态
 */
public class HairMuseumAdapter extends BaseAdapter implements View.OnClickListener, View.OnTouchListener {
    /** 点击形成滤镜效果所用的数据 */
    public final float[] BT_SELECTED = new float[]{1, 0, 0, 0, -50, 0, 1, 0, 0, -50, 0, 0, 1,
            0, -50, 0, 0, 0, 1, 0};
    /**
     * Both arrays are 4x5 ColorMatrix values in row-major order, where the fifth value of each
     * color row is an offset. BT_SELECTED lowers red, green and blue by 50 each (200 becomes 150)
     * and keeps alpha, while this identity matrix restores the original colors.
     */
    public final float[] BT_NOT_SELECTED = new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1,
            0, 0, 0, 0, 0, 1, 0};
    LayoutInflater mInflater;
    /** 发型分类数据源 */
    private ArrayList<MoreHairsCategoryEntity> listData;
    private Context mContext;

    public HairMuseumAdapter(Context context, ArrayList<MoreHairsCategoryEntity> list) {
        mContext = context;
        this.listData = list;
        mInflater = LayoutInflater.from(context);

        // Both storage folders are created here if missing, before any row is bound and checked
        // against unZipDir.
        File zipdir = new File(UrlConst.zipDir);
        File unzipdir = new File(UrlConst.unZipDir);

        if (!zipdir.exists()) {
            zipdir.mkdirs();
        }

        if (!unzipdir.exists()) {
            unzipdir.mkdirs();
        }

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
        return listData.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MoreHairsCategoryEntity mEntity = (MoreHairsCategoryEntity) getItem(position);
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.more_hairs_cateshow_item, null);
            mHolder.morehairs_categoryIv = (MyImageView) convertView
                    .findViewById(R.id.morehairs_categoryIv);
            mHolder.morehairs_cateNameTv = (TextView) convertView
                    .findViewById(R.id.morehairs_cateNameTv);
            mHolder.morehairs_cateNumTv = (TextView) convertView
                    .findViewById(R.id.morehairs_cateNumTv);
            mHolder.morehairs_dlTv = (TextView) convertView.findViewById(R.id.morehairs_dlTv);
            mHolder.morehair_dl_Rl = (RelativeLayout) convertView.findViewById(R.id.morehair_dl_Rl);
            mHolder.morehair_dlProgressBar = (ProgressBar) convertView
                    .findViewById(R.id.morehair_dlProgressBar);
            mHolder.morehair_cancleDlIv = (ImageView) convertView
                    .findViewById(R.id.morehair_cancleDlIv);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        ImageLoderUtils.displayOptImage(mEntity.getImg(), mHolder.morehairs_categoryIv,
                mContext.getResources().getDrawable(R.drawable.hairscan_loading));

        mHolder.morehairs_cateNameTv.setText(mEntity.getCategory_name());
        mHolder.morehairs_cateNumTv.setText(mEntity.getTotalnum() + "款");
        // The zip name is the text between the last File.separator and the last "." of the
        // download URL. For ".../packs/cat12.zip" it is "cat12", so the check below looks at
        // unZipDir + "cat12". The URL must have a "." after its last separator, or substring
        // throws.
        String dlUrl = mEntity.getDownurl();
        String zipName = mEntity.getDownurl().substring(dlUrl.lastIndexOf(File.separator) + 1,
                dlUrl.lastIndexOf("."));
        File unzippedDir = new File(UrlConst.unZipDir + zipName);

        // A folder whose list() returns null (not a directory or unreadable) or whose listing is
        // empty counts as not downloaded, the same as a missing one.
        if (!unzippedDir.exists() || unzippedDir.list() == null || unzippedDir.list().length <= 0) {
            // The download that onClick started still runs, so this branch starts none; it only
            // shows the row's own progress layout.
            if (mEntity.isLoadingNow()) {
                mHolder.morehairs_dlTv.setVisibility(View.GONE);
                mHolder.morehair_dl_Rl.setVisibility(View.VISIBLE);
                // 设置当前状态为下载中
                mEntity.setLoadingNow(true);
            } else {
                // 设置未下载
                mEntity.setIfDowned(false);
                // Everything the click handler needs is attached to the download label: the entity
                // under both its plain tag and a keyed tag, plus this row's progress bar, progress
                // layout and cancel icon. The one shared listener receives only the tapped view.
                mHolder.morehairs_dlTv.setTag(mEntity);
                mHolder.morehairs_dlTv.setTag(R.string.tag_progressbar, mHolder.morehair_dlProgressBar);
                mHolder.morehairs_dlTv.setTag(R.string.tag_progress_rl, mHolder.morehair_dl_Rl);
                mHolder.morehairs_dlTv.setTag(R.string.tag_progress_cancle_iv,
                        mHolder.morehair_cancleDlIv);
                mHolder.morehairs_dlTv.setTag(R.string.tag_down_obj, mEntity);
                mHolder.morehairs_dlTv.setClickable(true);
                mHolder.morehairs_dlTv.setVisibility(View.VISIBLE);
                mHolder.morehairs_dlTv.setText(R.string.morehairs_download);
                mHolder.morehairs_dlTv.setBackgroundResource(R.drawable.btn_login);
                mHolder.morehair_dl_Rl.setVisibility(View.GONE);
                mHolder.morehairs_dlTv.setOnClickListener(this);
                mHolder.morehair_cancleDlIv.setOnClickListener(this);
            }
        } else {
            // 设置已下载
            mEntity.setIfDowned(true);
            // Downloaded rows get a non-clickable label, and the loading flag is cleared so the
            // row is no longer treated as in progress.
            mHolder.morehairs_dlTv.setClickable(false);
            mHolder.morehairs_dlTv.setVisibility(View.VISIBLE);
            mHolder.morehair_dl_Rl.setVisibility(View.GONE);
            mHolder.morehairs_dlTv.setText(R.string.hairs_museum_down_loaded);
            mHolder.morehairs_dlTv.setBackgroundResource(R.drawable.morehairs_cateshow_dled_tv_selector);
            mEntity.setLoadingNow(false);
        }

        mHolder.morehairs_categoryIv.setTag(R.string.tag_mEntity, mEntity);
        mHolder.morehairs_categoryIv.setOnTouchListener(this);

        return convertView;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.morehairs_dlTv:
                // The entity comes from the label's plain tag, which getView sets only on rows
                // that are not yet downloaded.
                final String urls = ((MoreHairsCategoryEntity) v.getTag()).getDownurl();
                // The task gets this row's progress bar, its progress layout and the tapped label.
                DownZipTask task = new DownZipTask(mContext,
                        (ProgressBar) v.getTag(R.string.tag_progressbar),
                        (RelativeLayout) v.getTag(R.string.tag_progress_rl), (TextView) v);
                // The label is hidden and the progress layout shown before the task starts. The
                // task is stored on the cancel icon before execute, so a cancel tap on this row
                // can find it.
                v.setVisibility(View.GONE);
                ((View) v.getTag(R.string.tag_progress_rl)).setVisibility(View.VISIBLE);
                ((View) v.getTag(R.string.tag_progress_cancle_iv)).setTag(task);
                // After execute, the entity is marked as loading, so later getView calls for it
                // show the progress layout instead of the download button.
                task.execute(urls);
                ((MoreHairsCategoryEntity) v.getTag()).setLoadingNow(true);
                break;
            case R.id.morehair_cancleDlIv:
                // The icon's tag is null until a download has been started from this row;
                // otherwise the stored task gets its stop flag set.
                DownZipTask startedTask = (DownZipTask) v.getTag();
                if (startedTask != null) {
                    startedTask.setStopFlag(true);
                }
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
                // DOWN and CANCEL only switch the filter, and only UP opens the detail screen with
                // the entity as "DetailInfo". Other actions fall through to default and still
                // return true. Unlike the downloaded list, the entity's downloaded flag is left
                // unchanged here.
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
     * Holds the seven views looked up once per inflated row; getView takes them back from the
     * row's tag when a row is recycled.
     */
    class ViewHolder {
        MyImageView morehairs_categoryIv;
        TextView morehairs_cateNameTv;
        TextView morehairs_cateNumTv;
        TextView morehairs_dlTv;
        RelativeLayout morehair_dl_Rl;
        ProgressBar morehair_dlProgressBar;
        ImageView morehair_cancleDlIv;
    }
}
