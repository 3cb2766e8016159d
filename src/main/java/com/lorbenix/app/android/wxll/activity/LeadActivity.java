/*
 * Shows the first-run guide page; when its start button is tapped, it stores in shared settings
 * that the guide has been shown and replaces itself with MainActivity using a fade transition.
 * WelcomeActivity reads that same setting to decide whether to route here.
 */
package com.lorbenix.app.android.wxll.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorbenix.app.android.wxll.R;
import com.lorbenix.app.android.wxll.util.Util;

/**
 * 第一次使用应用时，会显示引导页
 * 
 * 点击开始按钮后退出此页至首页
 * 
 */
public class LeadActivity extends Activity implements View.OnClickListener {

    private Button startBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lead_page);

        initView();
    }

    private void initView() {
        startBtn = (Button) findViewById(R.id.startBtn);
        startBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.startBtn:
            // The flag is saved before navigating, so a later launch through WelcomeActivity skips
            // the guide.
            setLeadShow();

            leadViewOver();
            break;

        default:
            break;
        }
    }

    /**
     * 引导页显示之后，保存书签值为true
     */
    private void setLeadShow() {
        Util.setSharedLeadIsShow(getApplicationContext(), true);
    }

    /**
     * 引导页显示结束后的处理工作
     */
    private void leadViewOver() {
        // 跳转到主页面
        Intent intentMain = new Intent(this, MainActivity.class);
        // True marks that MainActivity was reached from the guide; WelcomeActivity sends false on
        // its direct path.
        intentMain.putExtra("isFromLead", true);
        startActivity(intentMain);
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);

    }
}
