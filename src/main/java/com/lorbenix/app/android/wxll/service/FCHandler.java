/*
 * Catches any exception that no thread handled, shows a toast, stores the stack trace in the local
 * database and, when a network is up, posts it to a report endpoint on a background thread. The
 * stored row is deleted after an HTTP 200 reply. init must run once with a context before any
 * crash, because it creates the database helper and installs this object as the process-wide
 * default handler, saving the previous one. After handling, the process is killed after a
 * one-second pause. Device details for the report come from a base record that is built and saved
 * on first need.
 */
package com.lorbenix.app.android.wxll.service;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.lorbenix.app.android.wxll.activity.LorbenixBaseApplication;
import com.lorbenix.app.android.wxll.activity.WelcomeActivity;
import com.lorbenix.app.android.wxll.db.DatabaseUtil;
import com.lorbenix.app.android.wxll.info.DBBase;
import com.lorbenix.app.android.wxll.info.DBError;
import com.lorbenix.app.android.wxll.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class FCHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Created eagerly, so getInstance's null check only matters if this field is ever cleared.
	 */
	private static FCHandler INSTANCE = new FCHandler();

	/**
	 * The handler that was installed before init; it is only called when handleException returns
	 * false.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private LorbenixBaseApplication mApplication;
	private Context mContext;

	private DatabaseUtil mDBUtil;
	private DBBase mDBBase;
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");

	private FCHandler() {

	}

	public static FCHandler getInstance() {
		if (INSTANCE == null)
			INSTANCE = new FCHandler();
		return INSTANCE;
	}

	/**
	 * Must run before any crash; the previous default handler is read before this object replaces
	 * it, so it can still be delegated to.
	 */
	public void init(Context context, LorbenixBaseApplication application) {
		mContext = context;
		mApplication = application;
		mDBUtil = new DatabaseUtil(context);

		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		// handleException returns false only for a null throwable; then the earlier handler takes
		// over if there is one, and otherwise the else branch kills the process.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// Gives the toast thread and the report thread about a second before the process
				// is killed.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
			Intent intent = new Intent();
			intent.setClass(mContext, WelcomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	// 自定义错误处理
	private boolean handleException(Throwable ex) {
		// Returns true for every non-null throwable, which sends control to the kill branch in
		// uncaughtException.
		if (ex == null) {
			return false;
		}
		// 使用Toast提示程序异常
		showToast();
		saveThrowable2DB(getErrorInfo(ex));
		return true;
	}

	/**
	 * Writes the full stack trace and then each cause in turn into one string. printStackTrace
	 * already includes the cause chain, so each cause's section appears again after the main
	 * trace.
	 */
	private String getErrorInfo(Throwable ex) {
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		return writer.toString();
	}

	// 保存错误信息到数据库
	private void saveThrowable2DB(String errorInfo) {
		// The row is stored before any send, so the report survives when the network is down or
		// the upload fails; only a 200 reply removes it.
		long errorDate = System.currentTimeMillis();
		DBError dbError = new DBError(errorInfo, errorDate);
		mDBUtil.insertError(dbError);

		if (Util.isNetAble(mContext)) {

			sendErrorMessage(dbError);
		}
	}

	private void sendErrorMessage(final DBError dbError) {
		final HttpPost httpRequest = new HttpPost("https://api.app.example/app/report/errorlog");

		new Thread() {
			@Override
			public void run() {
				// Base info is loaded once per process: it is built from the device, written
				// through updateBase, then read back. If the read returns null, the report is
				// dropped but its row stays in the database.
				if (mDBBase == null) {
					setDBBaseInfo();
					if (!isHaveBaseInfo())
						return;
				}
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("client_id", mDBBase.getClientID()));
				params.add(new BasicNameValuePair("client_token", mDBBase.getClientToken()));
				params.add(new BasicNameValuePair("appkey", mDBBase.getAppKey()));
				params.add(new BasicNameValuePair("platform", mDBBase.getPlatform()));
				params.add(new BasicNameValuePair("version", mDBBase.getVersion()));
				params.add(new BasicNameValuePair("errorinfo", dbError.getErrorInfo()));
				params.add(new BasicNameValuePair("errordate", Long.toString(dbError.getErrorDate())));
				params.add(new BasicNameValuePair("device", mDBBase.getDevice()));
				params.add(new BasicNameValuePair("screen", mDBBase.getScreen()));
				params.add(new BasicNameValuePair("osv", mDBBase.getOsv()));

				startSendError(httpRequest, params, dbError);
			}
		}.start();
	}

	private void startSendError(HttpPost httpRequest, ArrayList<NameValuePair> params, DBError errorInfo) {
		try {
			// Encodes the fields as a UTF-8 form body. Any exception, including a failed network
			// call, is printed and swallowed, which leaves the stored error row in place.
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// Reads the response body to the end without using it, then deletes this error's
				// stored row.
				EntityUtils.toString(httpResponse.getEntity());
				if (mDBUtil != null)
					mDBUtil.deleteError(errorInfo);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setDBBaseInfo() {
		mDBUtil.updateBase(createDBBaseInfo());
	}

	/**
	 * Gathers client id, token, app key, platform, version, channel, device, screen and OS version
	 * from Util through the application context.
	 */
	private DBBase createDBBaseInfo() {
		DBBase dbBase = new DBBase();
		dbBase.setClientID(Util.getIMEI(mContext.getApplicationContext()));
		dbBase.setClientToken(Util.getIMSI(mContext.getApplicationContext()));
		dbBase.setAppKey(Util.getAppKey(mContext.getApplicationContext()));
		dbBase.setPlatform(Util.getPlatform());
		dbBase.setVersion(Util.getAppVersionName(mContext.getApplicationContext()));
		dbBase.setChannelId(Util.getChannelID(mContext.getApplicationContext()));
		dbBase.setDevice(Util.getDeviceName());
		dbBase.setScreen(Util.getScreen(mContext.getApplicationContext()));
		dbBase.setOsv(Util.getOSVersion());
		return dbBase;
	}

	private boolean isHaveBaseInfo() {
		DBBase dbBase = mDBUtil.queryBase();
		mDBBase = dbBase;
		return (dbBase != null);
	}

	/**
	 * A toast needs a looper on the thread that shows it, so a new thread prepares its own looper
	 * and runs it; the toast then does not depend on the thread that crashed.
	 */
	private void showToast() {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Toast.makeText(mContext, "程序异常，请重新启动。。。", Toast.LENGTH_SHORT).show();
				Looper.loop();
			}
		}.start();
	}
}
