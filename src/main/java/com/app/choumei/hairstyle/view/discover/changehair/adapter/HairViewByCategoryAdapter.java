package com.app.choumei.hairstyle.view.discover.changehair.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.anaf.util.LogUtil;

import com.app.choumei.hairstyle.MyApplication;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.bean.HairstyleCategory;
import com.app.choumei.hairstyle.bean.HairstyleVO;
import com.app.choumei.hairstyle.crouton.Crouton;
import com.app.choumei.hairstyle.db.DatabaseService;
import com.app.choumei.hairstyle.inject.NetUtil;
import com.app.choumei.hairstyle.util.Md5FileNameGenerator;
import com.app.choumei.hairstyle.util.SaveOrLoadImage;
import com.app.choumei.hairstyle.util.Tools;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 根据某一类型显示所有图片在一个GridView的Adapter
 */
public class HairViewByCategoryAdapter extends BaseAdapter {
	/**
	 * Message code for a progress update, matched in UIHandler.handleMessage; -1 is the
	 * failure code sent from doInBackground.
	 */
	public static final int PROCESSING = 1;

	private Context mContext;

	private HairstyleCategory mCategory;

	private List<HairstyleVO> pictures;

	private LayoutInflater inflater;
	private DatabaseService ds;
	public static String HairstyleVO = "HairstyleVO";
	private int topContainerResID;

	public List<HairstyleVO> getPictures() {
		return pictures;
	}

	public void setPictures(List<HairstyleVO> pictures) {
		this.pictures = pictures;
	}

	/**
	 * 
	 * <构造函数>
	 * @param context
	 * @param category
	 *            类型,相当于父节点
	 * @param topResId
	 */
	public HairViewByCategoryAdapter(Context context, HairstyleCategory category, int topResId) {
		mContext = context;
		mCategory = category;
		ds = new DatabaseService(mContext);
		this.inflater = LayoutInflater.from(context);
		pictures = new ArrayList<HairstyleVO>();
		this.topContainerResID = topResId;
	}

	@Override
	public int getCount() {
		// Returns 0 when setPictures was given null.
		return (pictures != null) ? pictures.size() : 0;
	}

	/**
	 * Appends a page of items. Null or empty input is ignored and no refresh is triggered.
	 */
	public void addPictureSet(List<HairstyleVO> pics) {
		if (pics == null || pics.size() == 0) {
			return;
		}
		pictures.addAll(pics);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the whole list rather than appending. Null or empty input leaves the current items
	 * unchanged.
	 */
	public void addPictureNoNet(List<HairstyleVO> pics) {
		if (pics == null || pics.size() == 0) {
			return;
		}
		pictures.clear();
		pictures.addAll(pics);
		notifyDataSetChanged();
	}

	public void deleteItem(HairstyleVO pic) {
		pictures.remove(pic);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HairstyleVO vo = pictures.get(position);
		HairViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hair_category_griditem, parent, false);
			viewHolder = new HairViewHolder();
			viewHolder.downloadBtn = (Button) convertView.findViewById(R.id.down_arrow_btn);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.progressBtn = (Button) convertView.findViewById(R.id.progressBtn);
			viewHolder.tryonDownLoadedHairBtn = (Button) convertView.findViewById(R.id.tryon_downloaded_Btn);
			viewHolder.tryonDownLoadedHairBtn.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		}
		// For a recycled row the holder comes from the tag set when the row was inflated.
		if (viewHolder == null && convertView != null) {
			Object tag = convertView.getTag();
			if (tag instanceof HairViewHolder) {
				viewHolder = (HairViewHolder) tag;
			}
		}
		final Button downloadBtn = viewHolder.downloadBtn;
		final Button progressBtn = viewHolder.progressBtn;
		final Button tryHairDownLoadBtn = viewHolder.tryonDownLoadedHairBtn;
		// Marks whose item the row shows now, for the download handler of an earlier item.
		progressBtn.setTag(vo);
		Picasso.with(mContext).load(vo.getpShow()).placeholder(R.drawable.general_loading)
				.error(R.drawable.general_loading).into(viewHolder.image);
		// Recycled rows can hold another item's state, so the download state is read from the
		// database on every bind and both branches set button visibility.
		boolean isDownloaded = ds.findHairDownload(vo.getId());
		if (!isDownloaded) {
			downloadBtn.setVisibility(View.VISIBLE);
			progressBtn.setVisibility(View.VISIBLE);
			// Clears a percentage left over from the item this recycled row showed before.
			progressBtn.setText("");
			viewHolder.downloadBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "发型下载", "发型下载调用");
					// Hiding the download button stops a second download of the same item while
					// one runs; case -1 shows it again on failure while the row still shows this item.
					downloadBtn.setVisibility(View.GONE);
					// The handler is created in onClick on the UI thread, so progress messages
					// posted from the background download are handled on the main thread and may
					// touch the buttons.
					UIHandler handler = new UIHandler(mContext, progressBtn, downloadBtn,tryHairDownLoadBtn,  vo);
					if (NetUtil.checkNetAvailable(mContext)) {
						AsyncDownloadBitmapTask task = new AsyncDownloadBitmapTask(mContext, vo.getpTry(), handler);
						task.execute();
					} else {
						Toast.makeText(mContext, R.string.msg_network_out, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			downloadBtn.setVisibility(View.GONE);
			progressBtn.setVisibility(View.GONE);
			viewHolder.tryonDownLoadedHairBtn.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * 
	 * Downloads the try-on image into the external cache dir and reports
	 * the progress to the given handler.
	 * 
	 */
	class AsyncDownloadBitmapTask extends AsyncTask<Void, Void, Void> {
		public int contentLength;
		Boolean cancelTask = true;
		String url;
		Handler publishProgressHandler;
		private Context mContext;

		AsyncDownloadBitmapTask(Context context, String url, Handler handler) {
			// The item's try-on path is relative and is joined to the base URL here.
			this.url = UrlConst.HTTP_URL_BASE + url;
			this.publishProgressHandler = handler;
			this.mContext = context;
		}

		protected void stopIt() {
			cancelTask = false;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				URL uri = new URL(url);
				URLConnection connection = uri.openConnection();
				connection.connect();
				// this will be useful so that you can show a typical 0-100%
				// progress bar
				contentLength = connection.getContentLength();
				// download the file
				InputStream input = new BufferedInputStream(uri.openStream());
				// The cache file is named by the MD5 of the full URL, so the same hairstyle always
				// maps to the same file and a repeat download overwrites it.
				String fileName = Md5FileNameGenerator.generator(url);
				File sf = new File(SaveOrLoadImage.getExternalCacheDir(mContext), fileName);
				String outputFileName = sf.toString();
				OutputStream output = new FileOutputStream(outputFileName);
				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
					total += count;
					// One progress message is sent for each chunk of up to 1024 bytes read, each
					// carrying the running total and the content length.
					Message msg = publishProgressHandler.obtainMessage();
					msg.what = HairViewByCategoryAdapter.PROCESSING;
					msg.getData().putLong("size", total);
					msg.getData().putInt("filelength", contentLength);
					publishProgressHandler.sendMessage(msg);
				}
				output.flush();
				output.close();
				input.close();
				// Without a content length (-1) the end of the stream completes the download: one
				// last message gives the bytes read as the length.
				if (contentLength < 0) {
					Message msg = publishProgressHandler.obtainMessage(HairViewByCategoryAdapter.PROCESSING);
					msg.getData().putLong("size", total);
					msg.getData().putInt("filelength", (int) total);
					publishProgressHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = publishProgressHandler.obtainMessage();
				msg.what = -1;
				publishProgressHandler.sendMessage(msg);
			}
			return null;
		}
	}

	/**
	 * 
	 * Handles the download progress status.
	 */
	class UIHandler extends Handler {
		private Button mProgress;
		private HairstyleVO hairVO;
		private Context mContext;
		private Button mDownload;
		private Button tryonDownLoadedHairBtn ;
		
		UIHandler(Context context, Button progress, Button download,Button mTryonDownLoadedHairBtn, HairstyleVO vo) {
			this.mContext = context;
			this.mProgress = progress;
			this.hairVO = vo;
			this.mDownload = download;
			this.tryonDownLoadedHairBtn = mTryonDownLoadedHairBtn;
		}

		@Override
		public void handleMessage(final Message msg) {
			// A row the grid recycled for another item shows that item, so its buttons are left alone.
			boolean shown = mProgress.getTag() == hairVO;
			switch (msg.what) {
			case PROCESSING:
				int size = (int) msg.getData().getLong("size");
				int fileLength = msg.getData().getInt("filelength");
				// For example, 512 of 2048 bytes gives (512 / 2048f) * 100 = 25, shown as "25%".
				int progress = (int) ((size / (float) fileLength) * 100);
				if (shown && fileLength > 0) {
					mProgress.setText(progress + "%");
				}
				LogUtil.e("HairViewByCategoryAdapter", progress + "");
				// Completion is when the bytes received equal the reported content length, or with
				// none reported the length sent at the end of the stream. The category row is saved
				// before the download record that points to it, and the category's new-add count
				// drops by one and is written back.
				if (size == fileLength) {
					if (shown) {
						mProgress.setVisibility(View.GONE);
					}
					hairVO.setCategoryID(mCategory.getId());
					if (!ds.isHairCategoryExist(mCategory)) {
						ds.saveSingleHairCategory(mCategory);
					}
					ds.saveHairDownload(hairVO,1);
					mCategory.setNewAddCount(mCategory.getNewAddCount() - 1);
					ds.updateSecondCategoryNewCount(hairVO.getCategoryID(), mCategory.getNewAddCount());
					MyApplication app =(MyApplication) mContext.getApplicationContext();
					app.currentViewCategory = mCategory;
				}
				break;
			case -1:
				if (shown) {
					mProgress.setText("");
					mProgress.setVisibility(View.VISIBLE);
					mDownload.setVisibility(View.VISIBLE);
				}
				// The context passed to the adapter must be an Activity, or this cast throws.
				Crouton.clearCroutonsForActivity((Activity)mContext);
				Tools.showFailCustomViewInCroutonBelow(mContext, R.string.downloaderror,topContainerResID);
				break;
			}
		}
	}

	class HairViewHolder {
		public Button progressBtn;
		public ImageView image;
		public Button downloadBtn;
		public Button tryonDownLoadedHairBtn;
	}

}
