/*
 * Shows the about screen and closes it when the back image is tapped, replacing the default exit
 * animation with a slide to the right. Only the back button is given this listener, so onClick
 * never sees other views.
 */
package com.lorbenix.app.android.wxll.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorbenix.app.android.wxll.R;

/**
 * 关于界面
 */
public class About extends Activity implements View.OnClickListener {

	// 返回按钮
	private ImageView mBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		mBack = (ImageView) findViewById(R.id.btn_about_back);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_about_back:
			finish();
			// Called right after finish so that these two animations replace the default ones for
			// this activity's exit.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		default:
			break;
		}
	}
}
