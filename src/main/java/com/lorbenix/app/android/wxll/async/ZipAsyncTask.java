/*
 * Extracts the bundled asset mt_cache.zip into Constant.ZIP_CACHE_DIR on a background thread while
 * an optional ProgressDialog shows progress. getZipFileSize opens the archive once to size the
 * progress step. saveZip2SDcard then reopens and walks it, calling publishProgress, which reaches
 * onProgressUpdate on the main thread. onPostExecute stores mIsZipOk via Util.setSharedIsZip and
 * dismisses the dialog.
 */
package com.lorbenix.app.android.wxll.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Handler;

import com.lorbenix.app.android.wxll.util.Constant;
import com.lorbenix.app.android.wxll.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipAsyncTask extends AsyncTask {

	private Context context;
	private ProgressDialog mZipDialog;
	private Handler mHandler;
	/**
	 * Starts true and is cleared only by an IOException during extraction, so a run that never
	 * fails reports success.
	 */
	private boolean mIsZipOk = true;
	
	public ZipAsyncTask(Context context, ProgressDialog dialog,Handler handler) {
		this.context = context;
		this.mZipDialog = dialog;
		this.mHandler = handler;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mZipDialog != null) {
			mZipDialog.show();
		}
	}
	@Override
	protected Object doInBackground(Object... params) {
		saveZip2SDcard();
		return null;
	}
	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		if (mZipDialog != null) {
			mZipDialog.setProgress((Integer) values[0]);
		}
	}
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Util.setSharedIsZip(context,mIsZipOk);
		if(mZipDialog != null){
			// UNZIP_OK is sent only when a dialog was supplied.
			this.mHandler.sendEmptyMessage(Constant.UNZIP_OK);
			mZipDialog.dismiss();
		}
	}
	
	private int getZipFileSize(AssetManager asset) {
		int result = -1;
		try {
			InputStream is = asset.open("mt_cache.zip");
			// Integer division: 250 entries give 2, and fewer than 100 give 0; -1 stays when the
			// archive cannot be opened.
			result = Util.getZipFileList(is).size() / 100;// 每100个文件为一个进度区间
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	private void saveZip2SDcard() {
		ZipInputStream zis = null;
		FileOutputStream fos = null;
		try {
			AssetManager am = context.getAssets();
			int count = 0;
			int base = getZipFileSize(am);
			
			// Prevents division by zero in the modulo below; with 1000 entries base is 10, so
			// progress values 1 to 100 are published at every tenth entry.
			if (base == 0 || base == -1) {
				base = 10;
			}
			String destDir = Constant.ZIP_CACHE_DIR;
			InputStream is = am.open("mt_cache.zip");
			zis = new ZipInputStream(is);
			ZipEntry zEntry = null;
			while ((zEntry = zis.getNextEntry()) != null) {
				File file = new File(destDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				// Entry names are URL-decoded as UTF-8 before being used as file paths.
				String zEntryName = URLDecoder.decode(zEntry.getName(), "UTF-8");
				if (!zEntry.isDirectory()) {
					file = new File(destDir + File.separator + zEntryName);
					file.createNewFile();
					fos = new FileOutputStream(file);
					byte[] buffer = new byte[2048];
					int len = -1;
					while ((len = zis.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					fos.close();
				} else {
					// Directory entry names end with a separator; dropping the last character
					// gives the folder path to create.
					zEntryName = zEntryName.substring(0, zEntryName.length() - 1);
					file = new File(destDir + File.separator + zEntryName);
					if (!file.exists()) {
						file.mkdirs();
					}
				}
				count++;
				if ((count % base) == 0) {
					publishProgress(count / base);
				}
			}
			zis.close();
		} catch (IOException e) {
			e.printStackTrace();
            mIsZipOk = false;
		} finally {
			Util.closeInputStream(zis);
			Util.closeOutputStream(fos);
		}
	}
}
