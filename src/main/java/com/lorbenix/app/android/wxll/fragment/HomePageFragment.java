/*
 * Builds the home screen: a pull-to-refresh container holding a grid of menu entries and an image
 * pager with a row of position dots and a caption. JSON for both parts is read from shared storage
 * and parsed inside runnables posted to mHomePageHandler. Each parse ends with a message, 1 for
 * the menu and 2 for the pager, that pushes the new list into its adapter. Messages 4 and 5 carry
 * a JSON string in their "json" extra; it is stored under "homeMenu" or "homeVp", then re-read and
 * parsed the same way. Taps on the pager or the grid are handed to the host activity through
 * HomePageListener.
 */
package com.lorbenix.app.android.wxll.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbenix.app.android.wxll.R;
import com.lorbenix.app.android.wxll.activity.MainActivity;
import com.lorbenix.app.android.wxll.adapter.HomeMenuAdapter;
import com.lorbenix.app.android.wxll.adapter.HomePageAdapter;
import com.lorbenix.app.android.wxll.db.SavePV2DB;
import com.lorbenix.app.android.wxll.info.HomeMenuInfo;
import com.lorbenix.app.android.wxll.info.HomeVPInfo;
import com.lorbenix.app.android.wxll.util.Constant;
import com.lorbenix.app.android.wxll.util.Parser;
import com.lorbenix.app.android.wxll.util.Util;
import com.lorbenix.app.android.wxll.view.NPullToFreshContainer;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页界面
 */
public class HomePageFragment extends Fragment implements NPullToFreshContainer.OnContainerRefreshListener,
        ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Host activity, cast in onAttach; supplies the app key, the shared image cache and the
     * Context used for storage, toasts and new views.
     */
    private MainActivity activity;

    /**
     * Source tag passed with the page-view record written in onStart.
     */
    public static final int FROM_MENU = 2;

    private NPullToFreshContainer mHomePullRefresh;             // 下拉刷新

    private GridView mHomeMenu;                                 // 存放首页功能
    private ViewPager mHomePager;                               // viewpager
    private ViewGroup mPointGroup;                              // 点的组合
    /**
     * Caption under the pager; shows getMenuName() of the selected entry.
     */
    private TextView mPointGroupText;

    private ArrayList<HomeMenuInfo> mHomeMenuInfos;             // 首页功能bean的集合
    private ArrayList<HomeVPInfo> mHomeVPInfos;                 // viewpager bean的集合
    /**
     * One ImageView per pager entry, rebuilt by initHomePageViews only when the entry count
     * changes; null until the first rebuild.
     */
    private ArrayList<View> mHomePagerViews;                    // viewpager view 的集合

    private HomeMenuAdapter mHomeMenuAdapter;                   // 管理首页功能
    private HomePageAdapter mHomePageAdapter;                   // 管理viewpager

    private FrameLayout mHomePageParent;                        // viewpager 的父布局

    /**
     * Dot images indexed like mHomeVPInfos; onPageSelected marks the one at the selected position
     * active.
     */
    private ImageView[] mPointGroups;                           // 点组
    private ImageView mPoint;                                   // 点
    /**
     * Latest JSON strings taken from messages 4 and 5 before they are stored and re-parsed.
     */
    private String mHomeMenuJson;                               // 首页功能的json数据
    private String mHomeVpJson;                                 // viewPager的json数据

    /**
     * Entry count used for the last dot rebuild; starts at 0, so the first parse that yields any
     * entries builds the views.
     */
    private int mOldVpSize;                                     // 用于判断viewpager上一次大小
    /**
     * Index of the selected pager page, set by onPageSelected and read by onClick; 0 until a page
     * is selected.
     */
    private int mHomePagerViewPosition;                         // 首页viewpager当前的位置

    // 来自 MainActivity 的图片缓存
    private HashMap<String, SoftReference<Bitmap>> mHomePageImages;

    /**
     * Host activity, cast in onAttach; receives taps and the onShow call after each pager refresh.
     */
    private HomePageListener mHomePageListener;

    private SavePV2DB mSavePV;

    /**
     * Set by autoRefresh so that the container's refresh is started automatically only once per
     * fragment instance.
     */
    private boolean mIsStartToRefresh = false;              // 标志第一次进入

    // 首页界面接口
    public static interface HomePageListener {
        /**
         * Called from onClick with the selected page index and its entry.
         */
        public void onHomePagerClickListener(int position, HomeVPInfo homePageInfo);

        /**
         * Called from onItemClick with the grid position and its menu entry.
         */
        public void onHomeMenuClickListener(int position, HomeMenuInfo homeMenuInfo);

        /**
         * Called after each pager refresh in message 2.
         */
        public void onShow();
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. Parse runnables and result messages share this queue, so a parse always
     * finishes before the message it sends is handled.
     */
    private Handler mHomePageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle;
            int len = 0;
            switch (msg.what) {
                case 1:

                    // 刷新菜单为首页功能菜单
                    if (null != mHomeMenuAdapter) {
                        // The parse runnable replaced mHomeMenuInfos with a new list while the
                        // adapter still holds the one given in onCreateView, so the new list has
                        // to be handed over before notifying.
                        mHomeMenuAdapter.setHomeMenuInfos(mHomeMenuInfos);
                        mHomeMenuAdapter.notifyDataSetChanged();
                    }
                    break;

                case 2:
                    // 刷新 viewpager
                    len = mHomeVPInfos.size();

                    // 当viewpager大小发生变化的时候，重新初始化点
                    if (mOldVpSize != len) {
                        mOldVpSize = len;
                        initHomePageViews(len);
                    }
                    // A new adapter is built each time so it sees the current mHomePagerViews and
                    // the list the parse just assigned to mHomeVPInfos.
                    mHomePageAdapter = new HomePageAdapter(mHomePagerViews, mHomePageImages, mHomeVPInfos, mHomePager, HomePageFragment.this);
                    mHomePager.setAdapter(mHomePageAdapter);
                    // The new adapter starts on the first page: position, dots and caption follow it.
                    if (len > 0) {
                        onPageSelected(0);
                    }
                    mHomePageListener.onShow();

                    // 自动刷新
                    autoRefresh();
                    break;

                case 3:
                    // 无网络时结束刷新
                    mHomePullRefresh.onRefresh();
                    break;

                case 4:
                    // The string is stored only when Parser.isResultIsNull returns false.
                    // refreshHomeMenu then reads the same key, so when nothing new was stored the
                    // previously stored menu is parsed again.
                    bundle = msg.getData();

                    mHomeMenuJson = bundle.getString("json");
                    if (!Parser.isResultIsNull(mHomeMenuJson))
                        Util.setSharedMenuJson(activity.getApplicationContext(), mHomeMenuJson, "homeMenu");

                    refreshHomeMenu();
                    // Only the menu message calls onRefresh on the container; message 5 does not.
                    mHomePullRefresh.onRefresh();
                    break;

                case 5:
                    bundle = msg.getData();
                    // Same handling as message 4, for the pager JSON under "homeVp"; the pager
                    // itself is rebuilt later through message 2.
                    mHomeVpJson = bundle.getString("json");

                    if (!Parser.isResultIsNull(mHomeVpJson))
                        Util.setSharedMenuJson(activity.getApplicationContext(), mHomeVpJson, "homeVp");

                    refreshHomeVp();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homepage_layout, null);

        // 初始化首页下拉刷新
        mHomePullRefresh = (NPullToFreshContainer) view.findViewById(R.id.home_pull_fresh);
        mHomePullRefresh.setOnRefreshListener(this);
        mHomePullRefresh.setOnDoRefreshListener(this);

        mHomePageParent = (FrameLayout) view.findViewById(R.id.home_page_parent);
        mHomePager = (ViewPager) view.findViewById(R.id.home_page);
        mHomeMenu = (GridView) view.findViewById(R.id.home_menus);
        mPointGroup = (ViewGroup) view.findViewById(R.id.point_group);
        mPointGroupText = (TextView) view.findViewById(R.id.home_vp_msg);

        // Needs mHomePageParent from the lookups above and activity from onAttach.
        setViewPagerHeight();

        // 初始化vp和功能的bean集合
        mHomeMenuInfos = new ArrayList<HomeMenuInfo>();
        mHomeVPInfos = new ArrayList<HomeVPInfo>();
        // Fills both lists with placeholder entries before the adapters below are given them.
        init();

        // 设置菜单adapter
        mHomeMenuAdapter = new HomeMenuAdapter(mHomePageImages, mHomeMenuInfos, activity.getApplicationContext(), mHomeMenu);
        mHomeMenu.setAdapter(mHomeMenuAdapter);

        // 初始化 viewpager
        mHomePageAdapter = new HomePageAdapter(mHomePagerViews, mHomePageImages, mHomeVPInfos, mHomePager, this);
        mHomePager.setAdapter(mHomePageAdapter);

        mHomeMenu.setOnItemClickListener(this);
        mHomePager.setOnPageChangeListener(this);

        // Both calls only post runnables, so parsing and adapter updates run after this view is
        // returned.
        refreshHomeVp();
        refreshHomeMenu();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // 记录首页的pv
        if(mSavePV != null) {
            mSavePV.setParam("home_page", null, FROM_MENU, System.currentTimeMillis(), Constant.PV_MENU_NAME, true);
        }
    }

    /**
     * 初始化
     */
    private void init() {
        HomeMenuInfo info;
        HomeVPInfo vpInfo;
        int len;

        // 设置初始值
        len = 6;
        for (int i = 0; i < len; i++) {
            info = new HomeMenuInfo();
            mHomeMenuInfos.add(info);
        }

        // 设置初始值
        len = 3;
        for (int i = 0; i < len; i++) {
            vpInfo = new HomeVPInfo();
            mHomeVPInfos.add(vpInfo);
        }
    }

    /**
     * 设置viewpager的高度
     */
    private void setViewPagerHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The default banner is decoded only to read its size.
        Bitmap homePageDefault = BitmapFactory.decodeResource(activity.getApplicationContext().getResources(), R.drawable.home_page_default);

        int width = homePageDefault.getWidth();
        int height = homePageDefault.getHeight();

        ViewGroup.LayoutParams layoutParams = mHomePageParent.getLayoutParams();
        // Scales the banner to the screen width and adds 15 px. For example, a 640×300 image on a
        // 1080-px-wide screen gives 300 × 1080 / 640 = 506.25, truncated to 506, so the height
        // becomes 521.
        layoutParams.height = (int) (height * ((double) dm.widthPixels / width)) + 15;
        mHomePageParent.setLayoutParams(layoutParams);
    }

    /**
     * 初始化 首页vp消息,在请求了viewpager的json数据后，进行初始化 viewpager和点组合
     *
     * @param len 集合长度
     */
    private void initHomePageViews(int len) {
        ImageView page;
        ViewGroup.LayoutParams params;
        int childLen;
        int viewPagerFlag = 1;                  // 以第二个子元素开始清除viewpage中的点组合
        // 清除上一次的数据
        if (null != mHomePagerViews) {
            mHomePagerViews.clear();
        }
        // The dot array is always dropped here and reallocated below at size len.
        if (null != mPointGroups) {
            mPointGroups = null;
        }

        if (null == mHomePagerViews) {
            mHomePagerViews = new ArrayList<View>();
        } else {
            mHomePagerViews.clear();
        }
        if (null == mPointGroups) {
            mPointGroups = new ImageView[len];
        }
        // 清除之前的点
        childLen = mPointGroup.getChildCount() - viewPagerFlag;
        mPointGroup.removeViews(viewPagerFlag, childLen);

        // 设置点和viewpager
        for (int i = 0; i < len; i++) {
            // 设置Viewpager
            page = new ImageView(activity.getApplicationContext());
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setBackgroundResource(R.drawable.home_page_default);
            mHomePagerViews.add(page);

            // 设置小白点
            mPoint = new ImageView(activity.getApplicationContext());
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPoint.setLayoutParams(params);

            mPoint.setPadding(7, 15, 7, 15);
            mPointGroups[i] = mPoint;
            // The first dot starts active and the caption shows the first entry's name, which
            // matches the page a new adapter opens on.
            if (i == 0) {
                mPointGroups[i].setImageResource(R.drawable.home_page_point_active);

                if (null != mHomeVPInfos)
                    mPointGroupText.setText(mHomeVPInfos.get(i).getMenuName());
            } else {
                mPointGroups[i].setImageResource(R.drawable.home_page_point_n);
            }

            // 将圆点图片添加到ViewGroup(LinearLayout)
            mPointGroup.addView(mPointGroups[i]);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity that also implements HomePageListener, or these casts
        // throw ClassCastException.
        this.activity = (MainActivity) activity;

        // The image cache map is shared with the activity and with both adapters built in
        // onCreateView.
        mHomePageImages = this.activity.mAppImages;
        mHomePageListener = (HomePageListener) activity;
        mSavePV = SavePV2DB.getInstance(getActivity().getApplicationContext());
    }

    /**
     * 刷新结束
     */
    @Override
    public void onContainerRefresh() {
        // Ends the container's refresh state, stamped with the current time.
        mHomePullRefresh.onComplete(System.currentTimeMillis(), 1);
    }

    /**
     * 正在刷新
     */
    @Override
    public void onStartDoRefresh() {
        // Without a network a toast is shown and message 3 is sent after 1000 ms to close the
        // container's refresh.
        if (Util.isNetAble(activity.getApplicationContext())) {
            doRefresh();
        } else {
            Toast.makeText(activity, "网络连接错误", 2000).show();
            mHomePageHandler.sendEmptyMessageDelayed(3, 1000);
        }
    }

    private void doRefresh() {
        // The activity's key is used when present, otherwise Util.getAppKey; both requests are
        // given mHomePageHandler.
        String appKey = activity.getAppKey();

        if (appKey == null) {
            appKey = Util.getAppKey(activity.getApplicationContext());
        }
        // 请求首页功能 json
        Util.refreshHomeByPost(mHomePageHandler, "http://api.example/app/menu/getbmenu", appKey, 1);
        // 请求viewpager json
        Util.refreshHomeByPost(mHomePageHandler, "http://api.example/app/menu/gettopmenu", appKey, 2);
    }

    /**
     * 设置默认的首页功能菜单
     */
    private void refreshHomeMenu() {
        // The stored string is read now but parsed in a posted runnable; the assignment replaces
        // the list, which message 1 then passes to the adapter.
        final String homeMenu = Util.getSharedMenuJson(activity.getApplicationContext(), "homeMenu");
        mHomePageHandler.post(new Runnable() {

            @Override
            public void run() {
                mHomeMenuInfos = Parser.parserHomeMenu(homeMenu);
                mHomePageHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * 设置默认的viewpager
     */
    private void refreshHomeVp() {
        // Same pattern as refreshHomeMenu; message 2 rebuilds the dots when the count changed and
        // installs a new adapter.
        final String homeVp = Util.getSharedMenuJson(activity.getApplicationContext(), "homeVp");

        mHomePageHandler.post(new Runnable() {

            @Override
            public void run() {
                mHomeVPInfos = Parser.parserHomePv(homeVp);
                mHomePageHandler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * 自动刷新
     */
    private void autoRefresh() {
        // Called after every pager refresh, but the flag lets it start the container's refresh
        // only the first time the network is available.
        if (Util.isNetAble(activity.getApplicationContext()) &&
                !mIsStartToRefresh) {
            // 有网络时只在第一次主动刷新
            mIsStartToRefresh = true;
            mHomePullRefresh.doRefresh();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 当页面被选中时
     */
    @Override
    public void onPageSelected(int position) {
        // Requires mPointGroups and mHomeVPInfos to have an entry at position. The selected dot
        // ends active, every other dot inactive, and the caption follows the selected entry.
        mHomePagerViewPosition = position;
        int len = mPointGroups.length;
        int active = R.drawable.home_page_point_active;
        int n = R.drawable.home_page_point_n;
        for (int i = 0; i < len; i++) {
            mPointGroups[position].setImageResource(active);
            mPointGroupText.setText(mHomeVPInfos.get(position).getMenuName());
            if ((position) != i) {
                mPointGroups[i].setImageResource(n);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Reports the page last recorded by onPageSelected together with its entry.
     */
    @Override
    public void onClick(View v) {
        // 首页viewpager 被点击
        mHomePageListener.onHomePagerClickListener(mHomePagerViewPosition, mHomeVPInfos.get(mHomePagerViewPosition));
    }

    /**
     * position indexes mHomeMenuInfos, the list the grid adapter was last given.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // 首页menu 被点击
        mHomePageListener.onHomeMenuClickListener(position, mHomeMenuInfos.get(position));
    }
}
