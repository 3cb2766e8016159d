/*
 * Polls a server for the latest push message on a timer and turns each reply into a status-bar
 * notification; clients reach it by binding. onCreate loads the cached device base record and the
 * last seen message id from shared preferences, then starts a timer that fires after 5 s and every
 * 30 min after that. Each tick checks the network and polls on a new thread, sending the last id.
 * A parsed reply shows a notification and stores the new id, so later polls continue from it.
 * onDestroy cancels the timer.
 */
package com.lorbenix.app.android.wxll.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lorbenix.app.android.wxll.R;
import com.lorbenix.app.android.wxll.activity.MainActivity;
import com.lorbenix.app.android.wxll.db.DatabaseUtil;
import com.lorbenix.app.android.wxll.info.DBBase;
import com.lorbenix.app.android.wxll.info.PushInfo;
import com.lorbenix.app.android.wxll.util.Constant;
import com.lorbenix.app.android.wxll.util.ParserJson;
import com.lorbenix.app.android.wxll.util.Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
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

public class PushService extends Service {
    /**
     * Handed to every binding client; getService gives a bound caller this very instance, which
     * only works inside the same process.
     */
    private PushBinder mPushBinder = new PushBinder();

    private DBBase mDBBaseInfo;
    private DatabaseUtil mDBUtil;

    private NotificationManager mNotificationManager;
    private Notification mNotification;

    /**
     * Newest message id seen: sent as msgid with each poll, and advanced and saved to shared
     * preferences after each parsed reply.
     */
    private long mMessageID = 0;
    private Timer mTimer;
    private Toast mToast;

    @Override
    public IBinder onBind(Intent intent) {
        return mPushBinder;
    }

    public class PushBinder extends Binder {
        public PushService getService() {
            return PushService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDBUtil = new DatabaseUtil(getApplicationContext());
        mDBBaseInfo = mDBUtil.queryBase();
        getNotificationManager();
        getPushMessageID();
        startTimer();

    }

    private void getPushMessageID() {
        mMessageID = Util.getSharedPushMessageID(getApplicationContext());
    }

    private boolean isHaveBaseInfo() {
        DBBase dbBase = mDBUtil.queryBase();
        mDBBaseInfo = dbBase;
        return (dbBase != null);
    }

    private void getNotificationManager() {
        if (mNotificationManager == null)
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void startTimer() {
        if (mTimer == null)
            mTimer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                // The network check runs on the timer thread at each tick; when the device is
                // offline that tick is skipped and not retried, so the next try comes up to 30 min
                // later.
                if (Util.isNetAble(PushService.this)) {
                    getPushMessageFromService();
                }
            }
        };
        // first poll after 5 s, then every 30 min
        mTimer.scheduleAtFixedRate(tt, 5000, 1800000);
    }

    /**
     * Cancels every scheduled poll and drops the timer, so a later startTimer builds a new one.
     */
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

    public void getPushMessageFromService() {
        final HttpPost httpPost = new HttpPost("https://api.app.example/app/message/getlastmsg");
        new Thread() {
            @Override
            public void run() {
                // On a poll with no base record loaded, one is built from the device, saved, and
                // read back into mDBBaseInfo.
                if (mDBBaseInfo == null) {
                    setDBBaseInfo();
                    isHaveBaseInfo();
                }
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("client_id", mDBBaseInfo.getClientID()));
                params.add(new BasicNameValuePair("client_token", mDBBaseInfo.getClientToken()));
                params.add(new BasicNameValuePair("msgid", Long.toString(mMessageID)));
                params.add(new BasicNameValuePair("appkey", mDBBaseInfo.getAppKey()));
                push(httpPost, params);
            }
        }.start();
    }

    String pushResult;

    private void push(HttpPost httpPost, ArrayList<NameValuePair> params) {
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(httpResponse
                        .getEntity());
                // Only a 200 reply is parsed; a null result from ParserJson leaves the id
                // unchanged, so the next poll asks again with the same id.
                PushInfo pushInfo = ParserJson.getPushInfo(strResult);
                if (pushInfo != null) {
                    sendPushMessageNotification(pushInfo);
                    // Stores the id both in the field and in shared preferences; for example, a
                    // reply with id 42 makes every later request, even after a restart, send msgid
                    // 42.
                    mMessageID = pushInfo.getResultPushMessageID();
                    Util.setSharedPushMessageID(getApplicationContext(), mMessageID);
                }
            } else {
                httpResponse.getStatusLine().toString();
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (ClientProtocolException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
    }


    private void setDBBaseInfo() {
        mDBUtil.updateBase(createDBBaseInfo());
    }

    private DBBase createDBBaseInfo() {
        DBBase dbBase = new DBBase();
        dbBase.setClientID(Util.getIMEI(getApplicationContext()));
        dbBase.setClientToken(Util.getIMSI(getApplicationContext()));
        dbBase.setAppKey(Util.getAppKey(getApplicationContext()));
        dbBase.setPlatform(Util.getPlatform());
        dbBase.setVersion(Util.getAppVersionName(getApplicationContext()));
        dbBase.setChannelId(Util.getChannelID(getApplicationContext()));
        dbBase.setDevice(Util.getDeviceName());
        dbBase.setScreen(Util.getScreen(getApplicationContext()));
        dbBase.setOsv(Util.getOSVersion());
        return dbBase;
    }

    private void sendPushMessageNotification(PushInfo pushInfo) {
        getNotificationManager();
        final int icon = R.drawable.ic_launcher;
        final CharSequence tickerTitle = "Game Guide";
        long now = System.currentTimeMillis();
        // Uses the older Notification constructor with a custom RemoteViews layout;
        // FLAG_AUTO_CANCEL removes the notification once it is tapped.
        mNotification = new Notification(icon, tickerTitle, now);
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notify_view);
        contentView.setTextViewText(R.id.notify_name, pushInfo.getResultMessageSub());
        contentView.setTextViewText(R.id.notify_msg, pushInfo.getResultShortMessage());
        contentView.setTextViewText(R.id.notify_time, getDate());
        mNotification.contentView = contentView;

        Intent intent = getNotifyIntent(pushInfo);
        // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending intent, so only the
        // newest message's extras reach MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        mNotification.contentIntent = pendingIntent;
        // The fixed id means each new message replaces the previous notification instead of
        // stacking beside it.
        mNotificationManager.notify(Constant.PUSH_NOTIFICATION_ID, mNotification);
    }

    public CharSequence getDate() {
        // The default pattern and locale of SimpleDateFormat decide how the time text looks.
        SimpleDateFormat sf = new SimpleDateFormat();
        long now = System.currentTimeMillis();
        return sf.format(now);
    }

    public Intent getNotifyIntent(PushInfo pushInfo) {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        if (pushInfo.getResultOptionsType() == 2) {
            String pushUrl = pushInfo.getResultOptionsInfo();
            if (!pushUrl.startsWith("http://") && !pushUrl.startsWith("https://")) {
                notificationIntent.putExtra("notify_url", "http://m.app.example/");
            } else {
                notificationIntent.putExtra("notify_url", pushUrl);
            }
        } else if (pushInfo.getResultOptionsType() == 0)
            showToast("您使用的不是最新版本，更多精彩请到游戏助手中下载最新版本^_^");
        else if (pushInfo.getResultOptionsType() == 1)
            showToast("您使用的不是最新版本，更多精彩请到游戏助手中下载最新版本^_^");
        return notificationIntent;
    }

    private void showToast(final String toastContent) {
        // Shown on the main looper: a looper of its own would keep a thread for each toast.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), toastContent, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
