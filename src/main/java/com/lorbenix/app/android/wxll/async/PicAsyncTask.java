/*
 * Copies named asset files into Constant.NATIVE_IMAGE_CACHE_DIR on a background thread, streaming
 * each through a 2048-byte buffer in saveAsset2SDcard. On the main thread it then records the
 * outcome through Util.setSharedIsSaved and sends message 2 to the handler.
 */
package com.lorbenix.app.android.wxll.async;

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

public class PicAsyncTask extends AsyncTask<String, Integer, Boolean> {

	private Context context;
	private AssetManager mAsset;
    private Handler  mHandler;
	public PicAsyncTask(Context context,Handler handler) {
		this.context = context;
        this.mHandler = handler;
		mAsset = context.getAssets();
	}

	@Override
	protected Boolean doInBackground(String... filenames) {
		boolean result = false;
		if (filenames != null && filenames.length != 0) {
			for (String filename : filenames) {
				// Each copy overwrites result, so the returned flag reflects only the last
				// filename; passing no filenames gives false.
				result = saveAsset2SDcard(mAsset, filename, Constant.NATIVE_IMAGE_CACHE_DIR);
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean isSaved) {
		super.onPostExecute(isSaved);
		Util.setSharedIsSaved(context,isSaved);
        this.mHandler.sendEmptyMessage(2);
	}

	/**
	 * 将Asset中的文件保存到SD卡中
	 * 
	 * @param asset
	 *            如果此参数为null，则不复制任何内容并返回true
	 * @return 出现IOException时返回false
	 */
	private boolean saveAsset2SDcard(AssetManager asset, String filename,
			String destDir) {
		boolean result = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			if (asset != null) {
				is = asset.open(filename);
			}
			if (is != null) {
				File dir = new File(destDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The filename is joined to destDir as a relative path, and only destDir is
				// created, so a name with subfolders ends in an IOException unless they already
				// exist.
				File file = new File(destDir + File.separator + filename);
				// createNewFile returns false for an existing file; the FileOutputStream then
				// truncates it, so an earlier copy is overwritten.
				file.createNewFile();
				fos = new FileOutputStream(file);
				byte[] buffer = new byte[2048];
				int len = -1;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
			}
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Util.closeInputStream(is);
			Util.closeOutputStream(fos);
		}
		return result;
	}
}
