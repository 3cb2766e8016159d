/*
 * Shows the child menu list for one parent menu item, chosen through setHomeMenuInfo or
 * setHomeVPInfo. A selection empties the list, draws any list already held in memory for that
 * parent id, then reloads: through the pull container when the network is up, otherwise from JSON
 * stored in shared preferences. Fetched JSON reaches mSecondHandler as message 1 and is stored
 * under the parent id. refreshSecondMenu then parses it, caches it in mHistoryInfos, rebuilds the
 * isNew state and sends message 2 to redraw and end the pull. Item clicks go to the host through
 * ListItemClickListener and clear that item's isNew flag.
 */
package com.lorbenix.app.android.wxll.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorbenix.app.android.wxll.R;
import com.lorbenix.app.android.wxll.activity.MainActivity;
import com.lorbenix.app.android.wxll.adapter.SecondMenuAdapter;
import com.lorbenix.app.android.wxll.async.SecondJsonAsyncTask;
import com.lorbenix.app.android.wxll.db.SavePV2DB;
import com.lorbenix.app.android.wxll.info.HomeMenuInfo;
import com.lorbenix.app.android.wxll.info.HomeVPInfo;
import com.lorbenix.app.android.wxll.info.SecondMenuInfo;
import com.lorbenix.app.android.wxll.util.Constant;
import com.lorbenix.app.android.wxll.util.Parser;
import com.lorbenix.app.android.wxll.util.Util;
import com.lorbenix.app.android.wxll.view.NPullToFreshContainer;

import java.util.ArrayList;
import java.util.HashMap;

public class SecondPageFragment extends ListFragment implements NPullToFreshContainer.OnContainerRefreshListener, View.OnClickListener { 

	/*
	 * 切换到此界面的来源标识
	 */
	public static final int FROM_MENU = 2;

	/**
	 * Last item handed in by setHomeMenuInfo or setHomeVPInfo; only its id and name are read, into
	 * mParentID and mFromName.
	 */
	private HomeMenuInfo mHomeMenuInfo; 
	private HomeVPInfo mHomeVPInfo; 

	private ArrayList<SecondMenuInfo> mSecondMenuInfos; 
	private SecondMenuAdapter mSecondMenuAdapter; 

	private MainActivity activity; 
	private NPullToFreshContainer mSecondPullRefresh; 

	/**
	 * Raw JSON from the latest message 1.
	 */
	private String mSecondMenuJson; 
	/**
	 * String form of the selected parent's menu id, used as the key for mHistoryInfos, the
	 * shared-preference JSON and isNew flags, and the server request.
	 */
	private String mParentID; 

	private boolean mIsStartToRefresh = false; 
	private RelativeLayout mRefreshLayout; 

	private String mFromName; 

	private SavePV2DB mSavePV; 

	//记录是不是第一次进入到二级页面，处理再刷的空白页面问题
	private boolean isCanShowError = false; 

	/*
	 * 保存每个items的状态
	 */
	private HashMap<Integer, HashMap<Long, Boolean>> mIsNewMap; 
	/**
	 * One map instance stored under every parent id in mIsNewMap, so entries for all parents share
	 * it.
	 */
	private HashMap<Long, Boolean> mItemIsNewMap; 


	private ListItemClickListener mListItemClickListener; 

	/*
	 * 在内存中保存一级菜单的二级菜单的历史信息
	 */
	private HashMap<String, ArrayList<SecondMenuInfo>> mHistoryInfos; 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.secondpage_layout, container,
				false);

		mSecondPullRefresh = (NPullToFreshContainer) view.findViewById(R.id.second_pull_fresh);
		mRefreshLayout = (RelativeLayout) view.findViewById(R.id.second_refresh_layout);

		/*
		 * 添加刷新按钮无网络连接时用来刷新
		 */
		mRefreshLayout.setOnClickListener(this);

		mSecondPullRefresh.setOnRefreshListener(this);
		mSecondPullRefresh.setOnDoRefreshListener(this);

		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The maps are created here, so a selection made before this point sees mHistoryInfos as
		// null and skips the memory cache.
		mIsNewMap = new HashMap<Integer, HashMap<Long,Boolean>>();
		mItemIsNewMap = new HashMap<Long, Boolean>();
		mHistoryInfos = new HashMap<String, ArrayList<SecondMenuInfo>>();

		// mSecondMenuInfos may still be null here; doViewRefresh later hands the parsed list to
		// the adapter.
		mSecondMenuAdapter = new SecondMenuAdapter(activity.getApplicationContext(), mSecondMenuInfos, 
				this);

		setListAdapter(mSecondMenuAdapter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host must be a MainActivity that also implements ListItemClickListener, or these
		// casts throw ClassCastException.
		this.activity = (MainActivity) activity;
		//接口回调，传递当前的listview的item信息
		mListItemClickListener = (ListItemClickListener) activity;
		mSavePV = SavePV2DB.getInstance(getActivity().getApplicationContext());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// position indexes mSecondMenuInfos directly, so this must be the list the adapter shows;
		// clearListItems and doViewRefresh keep the two in step.
		SecondMenuInfo secondMenuInfo = mSecondMenuInfos.get(position); 
		mListItemClickListener.onListItemClickListener(position, secondMenuInfo);

		//更改点击过之后isNew的状态并保存起来
		if(secondMenuInfo.isNew()){
			mItemIsNewMap.put(secondMenuInfo.getMenuId(), false);
			mIsNewMap.put(secondMenuInfo.getParentId(), mItemIsNewMap);
			Util.setSharedIsNew(activity.getApplicationContext(), mParentID, String.valueOf(secondMenuInfo.getMenuId()));
		}
		// Redraw so the changed isNew state shows.
		mSecondMenuAdapter.notifyDataSetChanged();
	}

	//返回isNew状态的HashMap
	public HashMap<Integer, HashMap<Long, Boolean>> getIsNewMap() {
		return mIsNewMap;
	}


	@Override
	public void onContainerRefresh() {
		mSecondPullRefresh.onComplete(System.currentTimeMillis(), 2);
	}

	/*
	 * 根据传递来的参数(item信息)刷新二级页面
	 */
	public void setHomeMenuInfo(HomeMenuInfo homeMenuInfo){
		// A null item shows the error page and keeps the previous parent's list and id.
		if(homeMenuInfo == null){
			// 显示刷新页面
			showErrorPage();
		}else{
			// Must run before mParentID changes, so the old list is detached before the new
			// parent's data arrives.
			clearListItems();
			
			mHomeMenuInfo = homeMenuInfo;
			mParentID = String.valueOf(mHomeMenuInfo.getMenuId());
			mFromName = mHomeMenuInfo.getMenuName();

			// A cache hit is drawn at once, but the code below still reloads.
			if(mHistoryInfos != null && mHistoryInfos.containsKey(mParentID)){
				// 如果已经有了缓存的数据，就直接使用这个缓存数据进行布局
				mSecondMenuInfos = mHistoryInfos.get(mParentID);
				doViewRefresh();
			}
			// 不校验数据的新旧程度，如果有网络就进行一次重新加载的过程
			if(Util.isNetAble(activity.getApplicationContext())){
				// Hands the reload to the pull container, which was given this fragment as both
				// listeners in onCreateView.
				mSecondPullRefresh.doRefresh();
			}else{
				// Offline: draw from the JSON stored for this parent, or retry or show the error
				// page if there is none.
				refreshSecondMenu(mParentID);
			}
		}
	}

	/*
	 * 根据传递来的参数(item信息)刷新二级页面
	 */
	public void setHomeVPInfo(HomeVPInfo homeVPInfo){
		// Same flow as setHomeMenuInfo, for an item that comes from the view pager.
		if(homeVPInfo == null){
			showErrorPage();
		}else{
			clearListItems();
			
			mHomeVPInfo = homeVPInfo;
			mParentID = String.valueOf(mHomeVPInfo.getMenuId());
			mFromName = mHomeVPInfo.getMenuName();

			
			if(mHistoryInfos != null && mHistoryInfos.containsKey(mParentID)){
				// 如果已经有了缓存的数据，就直接使用这个缓存数据进行布局
				mSecondMenuInfos = mHistoryInfos.get(mParentID);
				doViewRefresh();
			}
			// 不校验数据的新旧程度，如果有网络就进行一次重新加载的过程
			if(Util.isNetAble(activity.getApplicationContext())){
				mSecondPullRefresh.doRefresh();
			}else{
				refreshSecondMenu(mParentID);
			}
		}
	}
	
	/**
	 * False lets refreshSecondMenu retry a download once before it shows the error page; true
	 * makes it show the error page at once.
	 */
	public void setCanShowError(boolean isCanShowError){
		this.isCanShowError = isCanShowError;
	}
	

	/**
	 * Message codes: 1 carries JSON under the key "json", 2 means a parsed list is ready, 3 only
	 * ends the pull, 4 redraws from stored JSON.
	 */
	private Handler mSecondHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				mSecondMenuJson = msg.getData().getString("json");
				// When Parser reports no result, fall back to SecondJsonAsyncTask, which answers
				// on this same handler.
				if(Parser.isResultIsNull(mSecondMenuJson)){
					if(mParentID != null && mSecondHandler != null){
						new SecondJsonAsyncTask(activity.getApplicationContext(), mSecondHandler).execute(mParentID);
					}
					// 实现二级页面参用本地数据
				}else{
					// Stored first because refreshSecondMenu reads the JSON back from shared
					// preferences, not from mSecondMenuJson.
					Util.setSharedMenuJson(activity.getApplicationContext(), mSecondMenuJson, mParentID);
					refreshSecondMenu(mParentID); 
				}
				break;

			case 2:
				mSecondPullRefresh.onRefresh();
				doViewRefresh();
				break;

			case 3:
				mSecondPullRefresh.onRefresh();
				break;
			//从本地刷新页面
			case 4:
				// Falls through into default, which only breaks.
				refreshSecondMenu(mParentID);
			default:
				break;
			}

		}
	};

	/**
	 * Every caller passes mParentID, so the offline branch's use of mParentID names the same
	 * parent as parentID.
	 */
	private void doRefresh(String parentID){		
		hideErrorPage();
		String appKey = activity.getAppKey();
		if(appKey == null){
			// Falls back to the app key kept by Util when the activity has none.
			appKey = Util.getAppKey(activity.getApplicationContext());
		}
		if(Util.isNetAble(activity.getApplicationContext())){
			// The response comes back to mSecondHandler as message 1.
			Util.refreshSecondByPost(mSecondHandler, "http://api.example/app/menu/getbmenu", appKey,
					parentID);
		}else{
			// 没有网络，使用本地数据进行展示
			if(mParentID != null){
				new SecondJsonAsyncTask(activity.getApplicationContext(), mSecondHandler).execute(mParentID);
			}
		}
	}

	
	/*
	 * 清空页面的item清单
	 */
	public void clearListItems(){
		//清楚原来选择的二级菜单的信息
		if(mSecondMenuInfos != null){
			int menuSize = mSecondMenuInfos.size();
			// An empty list is left as it is; only a non-empty one is swapped out.
			if(menuSize > 0){
				// A new list, because the old one may be the cached list of its parent id.
				mSecondMenuInfos = new ArrayList<SecondMenuInfo>();
				if(mSecondMenuAdapter != null){
					mSecondMenuAdapter.setItemInfos(mSecondMenuInfos);
					mSecondMenuAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	private void doViewRefresh() {
		// With no parsed list yet, the adapter keeps whatever it shows.
		if(mSecondMenuAdapter != null && mSecondMenuInfos != null){
			mSecondMenuAdapter.setItemInfos(mSecondMenuInfos);
			mSecondMenuAdapter.notifyDataSetChanged();
		}

	}

	private void refreshSecondMenu(String parentID){
		
		hideErrorPage();
		final String secondJson = Util.getSharedMenuJson(activity.getApplicationContext(), parentID);
		// Example: first call with nothing stored and isCanShowError false → doRefresh once and
		// set the flag; a second empty call → error page.
		if(secondJson == null){
			//第一次没有数据时再刷新一次，之后再没有数据就显示错误页面
			if(isCanShowError){
				showErrorPage();
			}else{
				//再进行一次刷新操作
				if(mParentID != null){
					doRefresh(mParentID);
				}
				isCanShowError = true;
			}
		}else{
			
			//有缓存的时候通过Handler执行数据展示的功能
			mSecondHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mSecondMenuInfos = Parser.parserSecondMenu(secondJson); 					
					if(mParentID != null){
						// 保存历史数据到内存中用于切换页面时的缓存，以parentID为key
						mHistoryInfos.put(mParentID, mSecondMenuInfos);
					}
					
					// Rebuild isNew flags before message 2 triggers the redraw.
					getIsNewMap(mSecondMenuInfos);
					mSecondHandler.sendEmptyMessage(2);
					
				}
			});
			// Recorded as soon as stored JSON exists, before the posted parse runs.
			if(mSavePV != null){
				//表示进入的是二级页面
				mSavePV.setParam(mFromName, mParentID, FROM_MENU, System.currentTimeMillis(), Constant.PV_MENU_NAME, true);
			}
		}

	}
	
	/**
	 * Reads each item's flag from shared preferences, keyed by its parent and menu id as strings.
	 * Because mIsNewMap is cleared on every pass, it ends holding only the last item's parent id.
	 */
	private void getIsNewMap(ArrayList<SecondMenuInfo> secondMenuInfos) {
		if(secondMenuInfos.size() > 0){
			for(SecondMenuInfo secondMenuInfo : secondMenuInfos){
				mIsNewMap.clear();
				boolean isNew = Util.getSharedIsNew(activity.getApplicationContext(), String.valueOf(secondMenuInfo.getParentId()), String.valueOf(secondMenuInfo.getMenuId()));
				mItemIsNewMap.put(secondMenuInfo.getMenuId(), isNew);
				mIsNewMap.put(secondMenuInfo.getParentId(), mItemIsNewMap);
			}
		}	
	}

	private void showErrorPage(){
		// Acts only while hidden, so the toast shows once per appearance; its text tells data
		// unavailable apart from no connection.
		if(mRefreshLayout != null && mRefreshLayout.getVisibility() != View.VISIBLE){
			mRefreshLayout.setVisibility(View.VISIBLE);
			if(Util.isNetAble(activity.getApplicationContext())){
				Toast.makeText(activity.getApplicationContext(), "数据不可用", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(activity.getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void hideErrorPage(){
		if(mRefreshLayout != null && mRefreshLayout.getVisibility() == View.VISIBLE){
			mRefreshLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStartDoRefresh() {
		// Offline, show the connection toast and send message 3 after 1000 ms so the pull
		// indicator closes without a reload.
		if(Util.isNetAble(activity.getApplicationContext())){
			doRefresh(mParentID);
		}else{
			Toast.makeText(activity, "网络连接错误", 2000).show();
			mSecondHandler.sendEmptyMessageDelayed(3, 1000);
		}

	}

	/**
	 * Implemented by the host activity and cast from it in onAttach.
	 */
	public interface ListItemClickListener{
		abstract void onListItemClickListener(int position, SecondMenuInfo secondMenuInfo);
	}

	@Override
	public void onClick(View v) {
		// A tap on the error layout retries the download for the current parent.
		doRefresh(mParentID);
	}
}
