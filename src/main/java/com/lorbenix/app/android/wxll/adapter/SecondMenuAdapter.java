/*
 * Supplies the rows of a second-level menu list, each with a name and optional new and hot badges.
 * The new badge combines the item's own flag with the fragment's viewed-record map, keyed first by
 * parent id and then by menu id. Rows are recycled through the HoldView kept as convertView's tag.
 */
package com.lorbenix.app.android.wxll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbenix.app.android.wxll.R;
import com.lorbenix.app.android.wxll.fragment.SecondPageFragment;
import com.lorbenix.app.android.wxll.info.SecondMenuInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class SecondMenuAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private SecondPageFragment mSecondPageFragment;
	
	/**
	 * 二级界面menu item控件
	 */
	private class HoldView {
		private TextView tv;
		private ImageView ivNew;
		private ImageView ivHot;
	}
	
	private ArrayList<SecondMenuInfo> mItemInfos;
	
	public SecondMenuAdapter(Context context, ArrayList<SecondMenuInfo> itemInfos,  SecondPageFragment secondPageFragment) {
		mSecondPageFragment = secondPageFragment;
		// A null list becomes empty so getCount returns 0; setItemInfos stores its argument as
		// given.
		mItemInfos = itemInfos==null?new ArrayList<SecondMenuInfo>():itemInfos;
		inflater = LayoutInflater.from(context);
	}
	
	public void setItemInfos(ArrayList<SecondMenuInfo> itemInfos) {
		this.mItemInfos = itemInfos;
	}
	
	@Override
	public int getCount() {
		return mItemInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HoldView holdView;
		if (convertView == null) {
			holdView = new HoldView();

			convertView = inflater.inflate(R.layout.second_menu_item, null);
			holdView.tv = (TextView) convertView.findViewById(R.id.second_item_tv);
			holdView.ivNew = (ImageView) convertView.findViewById(R.id.second_new_iv);
			holdView.ivHot = (ImageView) convertView.findViewById(R.id.second_hot_iv);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		SecondMenuInfo secondMenuInfo = mItemInfos.get(position);
		holdView.tv.setText(secondMenuInfo.getMenuName());
		
		// second界面"new"处理，参考用户的查看记录
		try {
			long  menuId = secondMenuInfo.getMenuId();
			boolean isNew = secondMenuInfo.isNew();
			HashMap<Long,Boolean> itemIsNewMap = mSecondPageFragment.getIsNewMap().get(secondMenuInfo.getParentId());
			Boolean newRecord = true; // 指示用户没有用记录，意思展示new！
			// A missing entry keeps the default true, so an item flagged new shows the badge until
			// a record for its id says false.
			if (itemIsNewMap.containsKey(menuId)){
				newRecord = itemIsNewMap.get(menuId);
			}
				
			// For example, isNew true with a stored false hides the badge, and isNew false hides
			// it whatever the record says.
			if (isNew && newRecord){
				this.showView(holdView.ivNew);
			} else {
				this.hideView(holdView.ivNew);
			}
		} catch (Exception  e  ){
			e.printStackTrace();
		}
		
		if (secondMenuInfo.isHot()){
			
			
			this.showView(holdView.ivHot);
		}else{
			this.hideView(holdView.ivHot);
		}

	
		return convertView;
	}
	
	private void showView(View view){
		// Badges toggle between VISIBLE and GONE, so a hidden badge takes no space in the row.
		if (view.getVisibility() != View.VISIBLE){
			view.setVisibility(View.VISIBLE);
		}

	}
	
	private void hideView(View view){
	
		if (view.getVisibility() !=  View.GONE){
			
			view.setVisibility(View.GONE);
		}
	}

}
