/*
 * Runs a Timer in a bound service. Ten seconds after creation, and every thirty minutes after
 * that, it checks the network and posts the stored usage records. Every request carries the client
 * fields of the DBBase record read through DatabaseUtil, and nothing is sent while that record is
 * missing. Page views go out in one batch, while install and error records go out one request
 * each. A record the server does not accept stays in the database and is tried again on the next
 * run.
 */
package com.lorbenix.app.android.wxll.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.lorbenix.app.android.wxll.db.DatabaseUtil;
import com.lorbenix.app.android.wxll.info.DBBase;
import com.lorbenix.app.android.wxll.info.DBError;
import com.lorbenix.app.android.wxll.info.DBInstall;
import com.lorbenix.app.android.wxll.info.DBPageView;
import com.lorbenix.app.android.wxll.util.Constant;
import com.lorbenix.app.android.wxll.util.Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports what the app stored in the database: page views, install records and errors. Each
 * record is deleted once the server has answered 200 for it.
 */
public class UsedService extends Service {
    /**
     * One binder is shared by all clients; getService hands the bound caller this instance, so the
     * caller can call sendUsedData directly.
     */
    private UsedBinder mUsedBinder = new UsedBinder();

    private DBBase mDBBaseInfo;
    private DatabaseUtil mDBUtil;

    /**
     * Null until startTimer runs. stopTimer sets it back to null so that a later startTimer builds
     * a new Timer, because a cancelled java.util.Timer cannot schedule again.
     */
    private Timer mTimer;

    @Override
    public IBinder onBind(Intent intent) {
        return mUsedBinder;
    }

    public class UsedBinder extends Binder {
        public UsedService getService() {
            return UsedService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDBUtil = new DatabaseUtil(getApplicationContext());
        mDBBaseInfo = mDBUtil.queryBase();
        startTimer();
    }

    /**
     * Re-reads the base record, replaces the value that onCreate cached, and reports whether a
     * record now exists.
     */
    private boolean isHaveBaseInfo() {
        DBBase dbBase = mDBUtil.queryBase();
        mDBBaseInfo = dbBase;
        return (dbBase != null);
    }

    private void startTimer() {
        if (mTimer == null)
            mTimer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so the blocking HTTP posts stay off the
                // main thread. With no network the run is skipped, not queued.
                if (Util.isNetAble(UsedService.this)) {
                    sendUsedData();
                }
            }
        };
        // first report after 10 s, then every 30 min
        mTimer.scheduleAtFixedRate(tt, 10000, 1800000);
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    /**
     * Sends page views, install records and errors, one after the other on the calling thread.
     */
    public void sendUsedData() {
        // MainActivity saves the base info before it binds this service
        if (mDBBaseInfo == null && !isHaveBaseInfo())
            return;
        // post reports failure as false instead of throwing, so a failed page-view batch still
        // lets the install and error records go out.
        sendPageView();
        sendInstall();
        sendError();
    }

    /**
     * 页面浏览量：所有记录一次发送，params为各记录param组成的JSON数组
     */
    private void sendPageView() {
        ArrayList<DBPageView> list = mDBUtil.queryPV();
        // With no stored page views there is no request at all.
        if (list.isEmpty())
            return;
        try {
            JSONArray jsonArray = new JSONArray();
            for (DBPageView dbPageView : list) {
                // A param that is not a JSON object throws JSONException here, which skips the
                // post, so no record of this batch is sent or deleted.
                jsonArray.put(new JSONObject(dbPageView.getParam()));
            }
            ArrayList<NameValuePair> params = getBaseParams();
            params.add(new BasicNameValuePair("params", jsonArray.toString()));
            if (post(Constant.PV_URL, params)) {
                // Deletes exactly the list that was sent, so records stored after queryPV stay for
                // the next run.
                mDBUtil.deletePV(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装信息：每条记录单独发送
     */
    private void sendInstall() {
        ArrayList<DBInstall> list = mDBUtil.queryInstall();
        for (DBInstall dbInstall : list) {
            ArrayList<NameValuePair> params = getBaseParams();
            params.add(new BasicNameValuePair("itype", dbInstall.getItype()));
            params.add(new BasicNameValuePair("date", dbInstall.getDate()));
            if (post(Constant.INSTALL_URL, params)) {
                // Each install record is deleted right after its own 200, so a failure partway
                // through leaves only the unsent records.
                mDBUtil.deleteInstall(dbInstall);
            }
        }
    }

    /**
     * 错误信息：每条记录单独发送，发送成功的一起删除
     */
    private void sendError() {
        ArrayList<DBError> list = mDBUtil.queryError();
        // Collects the accepted errors for a single delete after the loop; when none were
        // accepted, deleteErrors is still called with an empty list.
        ArrayList<DBError> sentErrors = new ArrayList<DBError>();
        for (DBError dbError : list) {
            ArrayList<NameValuePair> params = getBaseParams();
            params.add(new BasicNameValuePair("errorinfo", dbError.getErrorInfo()));
            // Sends the stored long as its decimal string, for example 12345 becomes "12345".
            params.add(new BasicNameValuePair("errordate", Long.toString(dbError.getErrorDate())));
            if (post(Constant.ERROR_URL, params)) {
                sentErrors.add(dbError);
            }
        }
        mDBUtil.deleteErrors(sentErrors);
    }

    /**
     * 客户端信息
     */
    private ArrayList<NameValuePair> getBaseParams() {
        // Reads mDBBaseInfo without a null check; sendUsedData makes sure it is set before any
        // sender runs. All nine fields are the same for every request.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("client_id", mDBBaseInfo.getClientID()));
        params.add(new BasicNameValuePair("client_token", mDBBaseInfo.getClientToken()));
        params.add(new BasicNameValuePair("appkey", mDBBaseInfo.getAppKey()));
        params.add(new BasicNameValuePair("platform", mDBBaseInfo.getPlatform()));
        params.add(new BasicNameValuePair("version", mDBBaseInfo.getVersion()));
        params.add(new BasicNameValuePair("channelid", mDBBaseInfo.getChannelId()));
        params.add(new BasicNameValuePair("device", mDBBaseInfo.getDevice()));
        params.add(new BasicNameValuePair("screen", mDBBaseInfo.getScreen()));
        params.add(new BasicNameValuePair("osv", mDBBaseInfo.getOsv()));
        return params;
    }

    /**
     * @return true when the server answered 200
     */
    private boolean post(String url, ArrayList<NameValuePair> params) {
        boolean isSent = false;
        try {
            HttpPost httpPost = new HttpPost(url);
            // Sends the pairs form-encoded in UTF-8 as the body, for example
            // client_id=a&platform=b.
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // Reads and discards the body, which consumes the response entity.
                EntityUtils.toString(httpResponse.getEntity());
                isSent = true;
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (ClientProtocolException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        // Any status other than 200, including other 2xx codes, and any caught exception leave
        // this false.
        return isSent;
    }
}
