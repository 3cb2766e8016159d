/*
 * Shows the right-hand menu, where the content item and the app item each switch between an update
 * row and a download row with a progress bar and size text. The host calls the public setters. A
 * start method hides the update row and shows the download row. Progress methods read arg1 and the
 * "currsize" and "contentsize" long extras of a Message, and an arg1 equal to mRightContentBar's
 * maximum swaps the matching rows back. Every click on a row or stop icon is forwarded by view id
 * to the host, which must implement RightItemOnClickListener, and then logged as an event through
 * MobclickAgent.
 */
package com.lorbenix.app.android.wxll.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbenix.app.android.wxll.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 右侧功能菜单
 */
public class RightFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, cast in onAttach; receives the id of every clicked view.
     */
    private RightItemOnClickListener mRightItemOnClickListener;

    private RelativeLayout mDownloadContent;
    private RelativeLayout mDownloadApp;
    private RelativeLayout mUpdateContent;          // 右边的菜单（更新内容）
    private RelativeLayout mUpdateApp;              // 右边的菜单（更新app）

    private ProgressBar mRightContentBar;
    private ProgressBar mRightAppBar;
    private ImageView mStopUpdateContent;          // 右边的菜单的暂停图标（内容）

    private TextView mAppText;
    private TextView mContentText;
    /**
     * Content size text; null until onCreateView runs, and checked for that in the start methods.
     */
    private TextView mShowMsg;
    /**
     * Label shown in place of the content stop icon while unzipping.
     */
    private TextView mUnzipping;

    private ImageView mContentHaveUpdate;           // 右边菜单的 "new" 标志（内容更新）
    private ImageView mAppHaveUpdate;               // 右边菜单的 "new" 标志（app更新）

    public static interface RightItemOnClickListener {
        public void onRightItemOnClickListener(int id);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host implements RightItemOnClickListener.
        mRightItemOnClickListener = (RightItemOnClickListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_right_list, container, false);
        init(view);
        return view;
    }

    /**
     * 初始化数据
     *
     * @param view
     */
    private void init(View view) {

        mRightContentBar = (ProgressBar) view.findViewById(R.id.right_content_progressbar);
        mRightAppBar = (ProgressBar) view.findViewById(R.id.right_menu_app_progress);

        mShowMsg = (TextView) view.findViewById(R.id.tv_show_progress_msg);
        mAppText = (TextView) view.findViewById(R.id.right_menu_app_text);
        mContentText = (TextView) view.findViewById(R.id.tv_content_text);

        mUnzipping = (TextView) view.findViewById(R.id.tv_right_menu_unzip);

        mStopUpdateContent = (ImageView) view.findViewById(R.id.iv_right_menu_stop);
        // The app stop icon is only wired to clicks, so no field keeps it.
        ImageView stopUpdateApp = (ImageView) view.findViewById(R.id.iv_right_menu_app_stop);

        mContentHaveUpdate = (ImageView) view.findViewById(R.id.iv_content_update);
        mAppHaveUpdate = (ImageView) view.findViewById(R.id.iv_app_update);

        mDownloadContent = (RelativeLayout) view.findViewById(R.id.right_menu_downbar);
        mDownloadApp = (RelativeLayout) view.findViewById(R.id.right_menu_downapp);
        mUpdateContent = (RelativeLayout) view.findViewById(R.id.right_menu_update_content);
        mUpdateApp = (RelativeLayout) view.findViewById(R.id.right_menu_update_app);

        RelativeLayout moreGuides = (RelativeLayout) view.findViewById(R.id.right_menu_more_guides);
        RelativeLayout about = (RelativeLayout) view.findViewById(R.id.right_menu_about);
        RelativeLayout quit = (RelativeLayout) view.findViewById(R.id.right_menu_quit);

        // All seven views share this fragment as listener; onClick tells them apart by id.
        mStopUpdateContent.setOnClickListener(this);
        stopUpdateApp.setOnClickListener(this);

        mUpdateContent.setOnClickListener(this);
        mUpdateApp.setOnClickListener(this);
        moreGuides.setOnClickListener(this);
        about.setOnClickListener(this);
        quit.setOnClickListener(this);

    }

    /**
     * 设置内容解压字段
     * @param msg
     */
    public void setContentText(String msg) {
        // Resets the colour on each call, so the text always shows in right_menu_text_color.
        mContentText.setTextColor(mContentText.getResources().getColor(R.color.right_menu_text_color));
        mContentText.setText(msg);
    }

    /**
     * app 开始下载
     */
    public void setRightDownAppText() {
        // Does nothing before the views are inflated; otherwise swaps the app update row for the
        // download row and zeroes the size text.
        if (mShowMsg != null) {
            hideUpdateApp();
            showDownloadApp();
            mAppText.setText("0M/0M");
        }
    }

    /**
     * content 开始下载
     */
    public void setRightDownText() {
        // Only when switching into downloading are the stop icon shown and the unzipping label
        // hidden, undoing what setRightZipText changed.
        if (mDownloadContent.getVisibility() != View.VISIBLE) {
            mStopUpdateContent.setVisibility(View.VISIBLE);
            mUnzipping.setVisibility(View.GONE);
        }

        if (mShowMsg != null) {
            hideUpdateContent();
            showDownloadContent();
            mShowMsg.setText("0K/0K");
        }

    }

    /**
     * 开始解压缩
     */
    public void setRightZipText() {

        // While the content download row is up, the stop icon gives way to the unzipping label and
        // the size text restarts at 0/0.
        if (mDownloadContent.getVisibility() == View.VISIBLE) {
            mStopUpdateContent.setVisibility(View.GONE);
            mUnzipping.setVisibility(View.VISIBLE);
        }
        if (mShowMsg != null) {
            mShowMsg.setText("0/0");
        }
    }

    /**
     * Each show/hide helper changes visibility only when it differs, and its null check lets it be
     * called before onCreateView; rows are hidden with GONE.
     */
    private void showDownloadContent() {
        if (mDownloadContent != null && mDownloadContent.getVisibility() != View.VISIBLE)
            mDownloadContent.setVisibility(View.VISIBLE);
    }

    private void hideDownloadContent() {
        if (mDownloadContent != null && mDownloadContent.getVisibility() != View.GONE)
            mDownloadContent.setVisibility(View.GONE);
    }

    private void showUpdateContent() {
        if (mUpdateContent != null && mUpdateContent.getVisibility() != View.VISIBLE) {
            mUpdateContent.setVisibility(View.VISIBLE);
        }
    }

    private void hideUpdateContent() {
        if (mUpdateContent != null && mUpdateContent.getVisibility() != View.GONE)
            mUpdateContent.setVisibility(View.GONE);
    }

    private void showDownloadApp() {
        if (mDownloadApp != null && mDownloadApp.getVisibility() != View.VISIBLE)
            mDownloadApp.setVisibility(View.VISIBLE);
    }

    private void hideDownloadApp() {
        if (mDownloadApp != null && mDownloadApp.getVisibility() != View.GONE)
            mDownloadApp.setVisibility(View.GONE);
    }

    private void showUpdateApp() {
        if (mUpdateApp != null && mUpdateApp.getVisibility() != View.VISIBLE)
            mUpdateApp.setVisibility(View.VISIBLE);
    }

    private void hideUpdateApp() {
        if (mUpdateApp != null && mUpdateApp.getVisibility() != View.GONE)
            mUpdateApp.setVisibility(View.GONE);
    }

    /**
     * 隐藏软件下载进度
     */
    public void hideAppProgress() {
        hideDownloadApp();
        showUpdateApp();
    }

    /**
     * 隐藏内容下载进度
     */
    public void hideContentProgress() {
        hideDownloadContent();
        showUpdateContent();
    }

    /**
     * The "new" badges use INVISIBLE rather than GONE, so they keep their space in the layout.
     */
    public void showAppUpdateIcon() {
        if (mAppHaveUpdate != null && mAppHaveUpdate.getVisibility() != View.VISIBLE)
            mAppHaveUpdate.setVisibility(View.VISIBLE);
    }

    public void hideAppUpdateIcon() {
        if (mAppHaveUpdate != null && mAppHaveUpdate.getVisibility() != View.INVISIBLE)
            mAppHaveUpdate.setVisibility(View.INVISIBLE);
    }

    public void showContentUpdateIcon() {
        if (mContentHaveUpdate != null && mContentHaveUpdate.getVisibility() != View.VISIBLE)
            mContentHaveUpdate.setVisibility(View.VISIBLE);
    }

    public void hideContentUpdateIcon() {
        if (mContentHaveUpdate != null && mContentHaveUpdate.getVisibility() != View.INVISIBLE)
            mContentHaveUpdate.setVisibility(View.INVISIBLE);
    }

    // 下载app
    public void setRightDownAppProgress(Message msg) {
        int currProgress;
        int contentSize;

        // Completion is tested against mRightContentBar's maximum; then the app download row is
        // hidden and the update row shown.
        if (msg.arg1 == mRightContentBar.getMax()) {
            hideAppProgress();
        }

        if (mRightAppBar != null) {

            // Bytes become whole MB by dividing by 1024 then 1000, with 0 shown as 1. For example,
            // 5,242,880 bytes gives 5120 and then 5, so the text reads 5M; the bar itself gets
            // arg1 unchanged.
            currProgress = (int) ((msg.getData().getLong("currsize")) / 1024 / 1000);
            if (currProgress == 0) {
                currProgress = 1;
            }
            contentSize = (int) ((msg.getData().getLong("contentsize")) / 1024 / 1000);
            if (contentSize == 0) {
                contentSize = 1;
            }
            mRightAppBar.setProgress(msg.arg1);
            mAppText.setText(currProgress + "M/" + contentSize + "M");
        }
    }

    // 下载content
    public void setRightDownProgress(Message msg) {

        int currProgress;
        int contentSize;

        if (mRightContentBar != null) {

            // Sizes become whole KB with 0 raised to 1, which also keeps the division below off
            // zero. The bar gets a percentage: 512,000 and 2,048,000 bytes give 500 K and 2000 K,
            // so 500 × 100 / 2000 = 25.
            currProgress = (int) ((msg.getData().getLong("currsize")) / 1024);
            if (currProgress == 0) {
                currProgress = 1;
            }
            contentSize = (int) ((msg.getData().getLong("contentsize")) / 1024);
            if (contentSize == 0) {
                contentSize = 1;
            }
            mRightContentBar.setProgress((currProgress * 100) / contentSize);
            mShowMsg.setText(currProgress + "K/" + contentSize + "K");
        }
    }

    // 内容解压压缩content
    public void setRightZipProgress(Message msg) {
        // Here arg1 is the progress itself. When it equals the bar's maximum, the content download
        // row is hidden and the update row shown; the text shows the raw currsize and contentsize
        // values.
        if (msg.arg1 == mRightContentBar.getMax()) {
            hideContentProgress();
        }

        if (mRightContentBar != null) {
            mRightContentBar.setProgress(msg.arg1);
            mShowMsg.setText(msg.getData().getLong("currsize") + "/" + msg.getData().getLong("contentsize"));

        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * Each of the seven menu ids maps to its own event name; any other id logs nothing.
     */
    private void eventStatistics(int viewId) {
        // 按被点击的控件id进行数据统计
        if (viewId == R.id.iv_right_menu_stop) {
            MobclickAgent.onEvent(getActivity(), "r-select0");
        } else if (viewId == R.id.iv_right_menu_app_stop) {
            MobclickAgent.onEvent(getActivity(), "r-select1");
        } else if (viewId == R.id.right_menu_update_content) {
            MobclickAgent.onEvent(getActivity(), "r-select2");
        } else if (viewId == R.id.right_menu_update_app) {
            MobclickAgent.onEvent(getActivity(), "r-select3");
        } else if (viewId == R.id.right_menu_more_guides) {
            MobclickAgent.onEvent(getActivity(), "r-select4");
        } else if (viewId == R.id.right_menu_about) {
            MobclickAgent.onEvent(getActivity(), "r-select5");
        } else if (viewId == R.id.right_menu_quit) {
            MobclickAgent.onEvent(getActivity(), "r-select6");
        }

    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The host is told first, then the click is logged.
        mRightItemOnClickListener.onRightItemOnClickListener(id);

        eventStatistics(id);
    }

    /**
     * Turns click handling of the update-app row on or off; while it is off, taps on it reach
     * neither the host nor the event log.
     */
    public void setUpdateAppEnable(boolean clickable) {
        mUpdateApp.setClickable(clickable);
    }

    /**
     * Same as setUpdateAppEnable, for the update-content row.
     */
    public void setUpdateContentEnable(boolean clickable) {
        mUpdateContent.setClickable(clickable);
    }

}
