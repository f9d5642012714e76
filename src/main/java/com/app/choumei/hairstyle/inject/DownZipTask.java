/*
 * Downloads a hairstyle package on a background thread, shows its progress, unpacks it and updates
 * the download button when done. The constructor resets the bar, doInBackground fetches and
 * unpacks while checking the stop flag, onProgressUpdate moves the bar, and onPostExecute restores
 * the button and the tag entity's flags. A stop request and any exception end the same way:
 * partial files are removed and the result is false.
 */
package com.app.choumei.hairstyle.inject;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.bean.MoreHairsCategoryEntity;
import com.app.choumei.hairstyle.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 下载发型包zip到zipDir（进度显示在进度条上），解压到 unZipDir/包名/；setStopFlag(true) 中止并删除已下载部分
 */
public class DownZipTask extends AsyncTask<String, Integer, Boolean> {
	private ProgressBar progressBar;
	private RelativeLayout progressLayout;
	private TextView downloadBtn;
	/**
	 * volatile because it may be set from another thread while doInBackground reads it.
	 */
	private volatile boolean stop;

	public DownZipTask(Context context, ProgressBar progressBar, RelativeLayout progressLayout, TextView downloadBtn) {
		this.progressBar = progressBar;
		this.progressLayout = progressLayout;
		this.downloadBtn = downloadBtn;
		// A maximum of 100 matches the percent values that doInBackground publishes.
		progressBar.setMax(100);
		progressBar.setProgress(0);
	}

	public void setStopFlag(boolean stop) {
		this.stop = stop;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String url = params[0];
		// Names the files after the URL's last segment without its extension: for .../pkg/abc.zip
		// the name is abc, giving zipDir/abc.zip and unZipDir/abc; the URL must end in a name with
		// a dot after the last slash, or substring throws.
		String name = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
		File zip = new File(UrlConst.zipDir + name + ".zip");
		File dir = new File(UrlConst.unZipDir + name);
		try {
			URLConnection conn = new URL(url).openConnection();
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(zip);
			byte[] buf = new byte[1024];
			int total = 0;
			int n;
			// The flag is checked before each read, so a stop takes effect within one 1 KB chunk.
			while (!stop && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				total += n;
				if (length > 0) {
					// Publishes the percent of the known length, so 512 KB of 2 MB gives 25; when
					// the server reports no length (-1), nothing is published and the bar stays at
					// 0.
					publishProgress(total * 100 / length);
				}
			}
			out.close();
			in.close();
			// A stopped download is never unpacked.
			if (!stop) {
				unzip(zip, dir);
			}
		} catch (Exception e) {
			// Any failure is recorded as a stop, so the cleanup and result below treat it the same
			// as a cancel.
			stop = true;
		}
		// The zip is always deleted; only the unpacked directory is kept, and only on success.
		zip.delete();
		if (stop) {
			FileUtils.deleteDirectory(dir.getPath());
		}
		return !stop;
	}

	private void unzip(File zip, File dir) throws Exception {
		dir.mkdirs();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		byte[] buf = new byte[4096];
		ZipEntry e;
		while (!stop && (e = in.getNextEntry()) != null) {
			// Keeps only the last part of each entry name, so a/b/c.png is written as dir/c.png
			// and entries with the same file name overwrite one another.
			File f = new File(dir, new File(e.getName()).getName());
			OutputStream out = new FileOutputStream(f);
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
		}
		in.close();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progressBar.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		// This also runs with false after a stop, because the stop flag does not cancel the
		// AsyncTask, so the button goes back to its download state.
		progressLayout.setVisibility(View.GONE);
		downloadBtn.setVisibility(View.VISIBLE);
		if (ok) {
			downloadBtn.setClickable(false);
			downloadBtn.setText(R.string.hairs_museum_down_loaded);
			downloadBtn.setBackgroundResource(R.drawable.morehairs_cateshow_dled_tv_selector);
		} else {
			downloadBtn.setText(R.string.morehairs_download);
			downloadBtn.setBackgroundResource(R.drawable.btn_login);
		}
		// When the button's tag is a MoreHairsCategoryEntity, the list item's state is updated to
		// match the button.
		if (downloadBtn.getTag() instanceof MoreHairsCategoryEntity) {
			MoreHairsCategoryEntity entity = (MoreHairsCategoryEntity) downloadBtn.getTag();
			entity.setLoadingNow(false);
			entity.setIfDowned(ok);
		}
	}
}
