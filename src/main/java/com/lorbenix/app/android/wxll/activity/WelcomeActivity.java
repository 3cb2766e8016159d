/*
 * Plays a splash animation and, as it starts, drives a chain of handler messages. Unless a shared
 * setting says the menu JSON is ready, it fetches that JSON first. Unless another setting says the
 * carousel image is saved, it then fetches the image. Finally it opens LeadActivity or
 * MainActivity. The async tasks receive mHandler so they can report back into this chain, and each
 * step is skipped when its flag is already set.
 */
package com.lorbenix.app.android.wxll.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorbenix.app.android.wxll.R;
import com.lorbenix.app.android.wxll.async.JsonAsyncTask;
import com.lorbenix.app.android.wxll.async.PicAsyncTask;
import com.lorbenix.app.android.wxll.util.Constant;
import com.lorbenix.app.android.wxll.util.Util;

/**
 * 应用启动页
 * 
 * 如果是第一次进入应用，展现引导页，否则直接进入首页
 * 
 */
public class WelcomeActivity extends Activity {

    // Json下载完毕
    private static final int MSG_UNZIP_JSON_FINISH = 1;
    // 进入引导页或主页面
    private static final int MSG_CHANGE_2_LEAD_MAIN = 2;
    // Json已就绪，检查图片
    private static final int MSG_UNZIP_JSON_FINISH_CHANGE = 3;

    private View view;
    private Animation anim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.welcome);

        // The listener is attached before startAnimation so the start callback, which drives the
        // whole startup chain, is not missed.
        anim = AnimationUtils.loadAnimation(this, R.anim.load_anim);

        anim.setAnimationListener(new WelcomeAnimationListener());

        view = findViewById(R.id.welcome_layout);

        view.startAnimation(anim);
    }

    class WelcomeAnimationListener implements
            Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            // 判断menu.json是否解压完毕
            boolean isZip = Util
                    .getSharedMenuJsonIsZip(getApplicationContext());
            if (!isZip) {
            	//Json异步下载
            	String[] jsonNames = new String[2];
            	jsonNames[0] = "home_menu.json";
            	jsonNames[1] = "home_vp.json";
            	// Both JSON names go to one task; the ready flag is set only when
            	// MSG_UNZIP_JSON_FINISH arrives.
            	new JsonAsyncTask(getApplicationContext(), mHandler).execute(jsonNames);
            } else {
                mHandler.sendEmptyMessage(MSG_UNZIP_JSON_FINISH_CHANGE);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }

    /**
     * 消息处理
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_UNZIP_JSON_FINISH:
                // Setting the flag here makes later launches skip the JSON download and enter the
                // chain at MSG_UNZIP_JSON_FINISH_CHANGE.
                Util.setSharedMenuJsonIsZip(getApplicationContext(), true);
                this.sendEmptyMessage(MSG_UNZIP_JSON_FINISH_CHANGE);
                break;
            case MSG_UNZIP_JSON_FINISH_CHANGE:
                // 判断menu图片是否下载完毕
                boolean isSaved = Util
                        .getSharedIsSaved(getApplicationContext());
                if (!isSaved) {
                	//图片异步下载
                	String url[] = new String[1];
                	url[0] = Constant.HOME_VP_1;
                	// Only the first carousel image is fetched here; the chain continues only when
                	// a message from the task arrives on mHandler.
                	new PicAsyncTask(getApplicationContext(), mHandler).execute(url);
                } else {
                    this.sendEmptyMessage(MSG_CHANGE_2_LEAD_MAIN);
                }
                break;

            case MSG_CHANGE_2_LEAD_MAIN:
                // 判断引导页面是否已经显示，如果已经显示则进入主页面，否则显示引导页
                // A user who left the splash screen is not taken to another page.
                if (!isFinishing()) {
                    isLeadShow();
                }
                break;
            }
        }
    };

    /**
     * 引导页是否显示过了
     */
    private void isLeadShow() {
        // 做是否展示引导页的判断
        boolean isShow = Util.getSharedLeadIsShow(getApplicationContext());
        if (isShow) {
            // 直接跳转到主页面
            welcomeOver();
        } else {
            // 显示引导页面
            showLead();
        }
    }

    /**
     * 启动页结束，带动画跳转到主页面
     */
    private void welcomeOver() {
        // 跳转到主页面
        Intent intentMain = new Intent(this, MainActivity.class);
        // False tells MainActivity it was opened directly rather than from the guide.
        intentMain.putExtra("isFromLead", false);
        startActivity(intentMain);
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);

    }

    /**
     * 显示引导页面
     */
    private void showLead() {

        Intent intentLead = new Intent(this, LeadActivity.class);
        startActivity(intentLead);
        // Unlike welcomeOver, no transition is overridden, so the default activity animation is
        // used.
        finish();
    }

}
