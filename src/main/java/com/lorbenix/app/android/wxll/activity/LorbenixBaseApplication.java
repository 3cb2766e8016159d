/*
 * Runs when the application process starts and gives the FCHandler singleton the application
 * context and this Application before any activity is created.
 */
package com.lorbenix.app.android.wxll.activity;

import android.app.Application;

import com.lorbenix.app.android.wxll.service.FCHandler;

public class LorbenixBaseApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
        
        FCHandler fcAnalysisHandler = FCHandler.getInstance();
        fcAnalysisHandler.init(this.getApplicationContext(),this);
    }

}
