/*
 * Builds push, app-update and content-update beans from JSON reply strings that carry top-level
 * "rs" and "msg" plus a "result" section. Push and app-update parsing read fixed keys from the
 * "result" object. Content-update parsing reads a "result" array into three parallel arrays and
 * sorts them together by version, newest first. Each method returns null when the text fails
 * before its bean is created.
 */
package com.lorbenix.app.android.wxll.util;

import com.lorbenix.app.android.wxll.info.PushInfo;
import com.lorbenix.app.android.wxll.info.UpdateAppInfo;
import com.lorbenix.app.android.wxll.info.UpdateContentInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserJson {
	public static PushInfo getPushInfo(String json) {
		PushInfo pushInfo = null;

		try {
			JSONObject totalObject = new JSONObject(json);
			JSONObject resultObject = totalObject.getJSONObject("result");
			JSONObject optionsObject = resultObject.getJSONObject("options");
			JSONArray listArray = optionsObject.getJSONArray("list");
			// Only the first entry of options.list is read; an empty list throws and the method
			// returns null.
			JSONObject listObject = listArray.getJSONObject(0);
			pushInfo = new PushInfo();
			pushInfo.setRs(totalObject.getInt("rs"));
			pushInfo.setMsg(totalObject.getString("msg"));
			pushInfo.setResultPushMessageID(resultObject.getLong("pushMsgId"));
			pushInfo.setResultMessageIcon(resultObject.getString("msgIcon"));
			pushInfo.setResultMessageSub(resultObject.getString("msgSubject"));
			pushInfo.setResultShortMessage(resultObject
					.getString("shortMessage"));
			pushInfo.setResultOptionsTemplate(optionsObject
					.getInt("template"));
			pushInfo.setResultOptionsType(listObject.getInt("type"));
			pushInfo.setResultOptionsInfo(listObject.getString("info"));

		} catch (JSONException e) {
			e.printStackTrace();
			// Reset so a partly filled bean is never returned; any missing key yields null.
			pushInfo = null;
		}
		return pushInfo;
	}

	public static UpdateAppInfo parserUpdateAppInfo(String appInfo) {
		UpdateAppInfo updateAppInfo = null;
		try {
			JSONObject totalObj = new JSONObject(appInfo);
			JSONObject resultObj = totalObj.getJSONObject("result");
			// The bean is created before its fields are read, so a key missing after this point
			// returns a partly filled bean instead of null.
			updateAppInfo = new UpdateAppInfo();
			updateAppInfo.setMsg(totalObj.getString("msg"));
			updateAppInfo.setRs(totalObj.getInt("rs"));
			updateAppInfo.setResultVersion(resultObj.getString("version"));
			updateAppInfo.setResultAppKey(resultObj.getString("app_key"));
			updateAppInfo.setResultVersionUrl(resultObj
					.getString("version_url"));
			updateAppInfo.setResultUpdateInfo(resultObj
					.getString("version_info"));
			updateAppInfo.setResultUpdateType(resultObj.getInt("update_type"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return updateAppInfo;
	}

	public static UpdateContentInfo parserUpdateContentInfo(String contentInfo) {
		UpdateContentInfo updateContentInfo = null;
		try {
			JSONObject totalObj = new JSONObject(contentInfo);
			JSONArray resultArray = totalObj.getJSONArray("result");
			// The three arrays stay index-aligned: after filling and sorting, entry i of each
			// describes the same version.
			String[] resultVersionUrl = new String[resultArray.length()];
			String[] resultVersionInfo = new String[resultArray.length()];
			long[] resultCurrentVersion = new long[resultArray.length()];
			getVersionAndUrl(resultArray, resultArray.length(),
					resultVersionUrl, resultVersionInfo, resultCurrentVersion);
			updateContentInfo = new UpdateContentInfo();
			updateContentInfo.setRs(totalObj.getInt("rs"));
			updateContentInfo.setMsg(totalObj.getString("msg"));
			updateContentInfo.setResultVersionUrl(resultVersionUrl);
			updateContentInfo.setResultInfo(resultVersionInfo);
			updateContentInfo.setResultCurrentVersion(resultCurrentVersion);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return updateContentInfo;
	}

	/**
	 * Fills the arrays from entries 0 to length-1 of the array. "version_url" and
	 * "current_version" are required and throw out to the caller, while a missing "version_info"
	 * is only printed and leaves that slot null.
	 */
	private static void getVersionAndUrl(JSONArray resultArray, int length,
			String[] resultVersionUrl, String[] resultVersionInfo,
			long[] resultCurrentVersion) throws JSONException {
		for (int i = 0; i < length; i++) {
			resultVersionUrl[i] = resultArray.getJSONObject(i).getString(
					"version_url");
			resultCurrentVersion[i] = resultArray.getJSONObject(i).getLong(
					"current_version");
			try {
				resultVersionInfo[i] = resultArray.getJSONObject(i).getString(
						"version_info");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The sort runs after every entry is stored and covers the whole arrays, including
			// slots not yet filled, which still hold 0 and null.
			sortVersion(resultCurrentVersion, resultVersionUrl, resultVersionInfo);
		}

	}

	// 按版本号从大到小排序，url 和 info 随版本一起交换
	private static void sortVersion(long[] resultCurrentVersion, String[] resultVersionUrl, String[] resultVersionInfo) {
		// For each i, every later j is compared from the end and swapped in when larger, and equal
		// versions stay put; e.g. [3,7,5] becomes [5,7,3] at j=2, then [7,5,3] at j=1.
		int length = resultCurrentVersion.length;
		for (int i = 0; i < length; i++) {
			for (int j = length - 1; j > i; j--) {
				if (resultCurrentVersion[i] < resultCurrentVersion[j]) {
					long temp = resultCurrentVersion[i];
					resultCurrentVersion[i] = resultCurrentVersion[j];
					resultCurrentVersion[j] = temp;
					String url = resultVersionUrl[i];
					resultVersionUrl[i] = resultVersionUrl[j];
					resultVersionUrl[j] = url;
					String info = resultVersionInfo[i];
					resultVersionInfo[i] = resultVersionInfo[j];
					resultVersionInfo[j] = info;
				}
			}
		}
	}
}
