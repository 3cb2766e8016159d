/*
 * Turns JSON reply strings that carry an integer "rs" and a "result" array into lists of home
 * pager items, home menu items, second-level menu items and package names. Each list parser first
 * reads "rs". A value of 0 yields null, and any other value walks "result" in order, mapping each
 * object's fields onto a new info bean. A JSONException stops parsing and returns whatever was
 * collected so far, so callers must handle null, empty and partial lists. The methods share no
 * state.
 */
package com.lorbenix.app.android.wxll.util;

import com.lorbenix.app.android.wxll.info.HomeMenuInfo;
import com.lorbenix.app.android.wxll.info.HomeVPInfo;
import com.lorbenix.app.android.wxll.info.SecondMenuInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {

	/**
	 * result 数组为空或解析出错时返回true, 否则返回false
	 */
	public static boolean isResultIsNull(String json) {
		// Starts true so that any failure below, such as unparseable text, a missing "result" key
		// or a non-array value, reports empty; e.g. {"result":[]} gives true and {"result":[{}]}
		// gives false.
		boolean isNull = true;
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray resultArr = jsonObject.getJSONArray("result");
			isNull = resultArr.length() == 0;
		} catch (Exception e) {
			isNull = true;
		}

		return isNull;
	}

	/**
	 * 解析 HomePv 数据, rs为0时返回null.
	 */
	public static ArrayList<HomeVPInfo> parserHomePv(String json) {
		ArrayList<HomeVPInfo> list = new ArrayList<HomeVPInfo>();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
			// A missing or non-numeric "rs" throws here, so the caller gets the empty list created
			// above rather than null.
			int rs = jsonObject.getInt("rs");
			if (rs == 0) {
				list = null;
			} else {
				JSONArray resultArr = jsonObject.getJSONArray("result");
				int length = resultArr.length();
				// Items are added in array order, and an item that lacks a key or has a wrong type
				// throws and ends the loop; e.g. a three-item array whose second item has no "hot"
				// returns a one-item list.
				for (int i = 0; i < length; i++) {
					JSONObject item = resultArr.getJSONObject(i);
					if (item != null) {
						HomeVPInfo homeVPInfo = new HomeVPInfo();
						homeVPInfo.setNew(item.getBoolean("new"));
						homeVPInfo.setLoadUrl(item.getString("url"));
						homeVPInfo.setHot(item.getBoolean("hot"));
						homeVPInfo.setMenuId(item.getLong("menuId"));
						homeVPInfo.setPicUrl(item.getString("picUrl"));
						homeVPInfo.setMenuName(item.getString("menuName"));
						homeVPInfo.setMenuType(item.getInt("menuType"));
						homeVPInfo.setMenuDesc(item.getString("menuDesc"));
						list.add(homeVPInfo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 解析 HomeMenu 数据, rs为0时返回null.
	 */
	public static ArrayList<HomeMenuInfo> parserHomeMenu(String json) {
		ArrayList<HomeMenuInfo> list = new ArrayList<HomeMenuInfo>();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
			int rs = jsonObject.getInt("rs");
			if (rs == 0) {
				list = null;
			} else {
				JSONArray resultArr = jsonObject.getJSONArray("result");
				int length = resultArr.length();
				for (int i = 0; i < length; i++) {
					JSONObject item = resultArr.getJSONObject(i);
					if (item != null) {
						HomeMenuInfo homeMenuInfo = new HomeMenuInfo();
						homeMenuInfo.setNew(item.getBoolean("new"));
						homeMenuInfo.setLoadUrl(item.getString("url"));
						// Unlike pager items, menu items also need an integer "parentId"; a
						// missing one throws like any other key.
						homeMenuInfo.setParentId(item.getInt("parentId"));
						homeMenuInfo.setHot(item.getBoolean("hot"));
						homeMenuInfo.setMenuId(item.getLong("menuId"));
						homeMenuInfo.setPicUrl(item.getString("picUrl"));
						homeMenuInfo.setMenuName(item.getString("menuName"));
						homeMenuInfo.setMenuType(item.getInt("menuType"));
						homeMenuInfo.setMenuDesc(item.getString("menuDesc"));
						list.add(homeMenuInfo);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 解析二级菜单数据, rs为0时返回null.
	 */
	public static ArrayList<SecondMenuInfo> parserSecondMenu(String json) {
		ArrayList<SecondMenuInfo> list = new ArrayList<SecondMenuInfo>();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
			int rs = jsonObject.getInt("rs");
			if (rs == 0) {
				list = null;
			} else {
				JSONArray resultArr = jsonObject.getJSONArray("result");
				int length = resultArr.length();
				for (int i = 0; i < length; i++) {
					JSONObject item = resultArr.getJSONObject(i);
					if (item != null) {
						SecondMenuInfo menuInfo = new SecondMenuInfo();
						menuInfo.setNew(item.getBoolean("new"));
						menuInfo.setLoadUrl(item.getString("url"));
						menuInfo.setParentId(item.getInt("parentId"));
						menuInfo.setHot(item.getBoolean("hot"));
						menuInfo.setMenuId(item.getLong("menuId"));
						menuInfo.setPicUrl(item.getString("picUrl"));
						menuInfo.setMenuName(item.getString("menuName"));
						menuInfo.setMenuType(item.getInt("menuType"));
						menuInfo.setMenuDesc(item.getString("menuDesc"));
						list.add(menuInfo);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Collects the "pkg_name" string of each "result" object under the same rule that rs 0 gives
	 * null; nothing is printed on a JSONException, so a malformed reply quietly yields an empty or
	 * partial list.
	 */
	public static ArrayList<String> parserIgnoreApp(String json) {
		ArrayList<String> apps = new ArrayList<String>();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
			int rs = jsonObject.getInt("rs");
			if (rs == 0) {
				apps = null;
			} else {
				JSONArray resultArr = jsonObject.getJSONArray("result");
				int length = resultArr.length();
				for (int i = 0; i < length; i++) {
					JSONObject item = resultArr.getJSONObject(i);
					if (item != null) {
						apps.add(item.getString("pkg_name"));
					}
				}
			}

		} catch (JSONException e) {
		}

		return apps;
	}
}
