package com.lorbenix.app.android.wxll.util;

import com.lorbenix.app.android.wxll.info.PushInfo;
import com.lorbenix.app.android.wxll.info.UpdateAppInfo;
import com.lorbenix.app.android.wxll.info.UpdateContentInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserJson {
	/**
	 * Only the first entry of options.list is read. An empty list throws. Any missing field makes
	 * the whole result null rather than partly filled.
	 */
	public static PushInfo getPushInfo(String Json) {
		PushInfo mPushInfo = null;

		try {
			JSONObject totalObject = new JSONObject(Json);
			JSONObject resultObject = totalObject.getJSONObject("result");
			JSONObject optionsObject = resultObject.getJSONObject("options");
			JSONArray listArray = optionsObject.getJSONArray("list");
			JSONObject listObject = listArray.getJSONObject(0);
			mPushInfo = new PushInfo();
			mPushInfo.setRs(totalObject.getInt("rs"));
			mPushInfo.setMsg(totalObject.getString("msg"));
			mPushInfo.setResultPushMessageID(resultObject.getLong("pushMsgId"));
			mPushInfo.setResultMessageIcon(resultObject.getString("msgIcon"));
			mPushInfo.setResultMessageSub(resultObject.getString("msgSubject"));
			mPushInfo.setResultShortMessage(resultObject
					.getString("shortMessage"));
			mPushInfo.setResultOptionsTemplate(optionsObject
					.getInt("template"));
			mPushInfo.setResultOptionsType(listObject.getInt("type"));
			mPushInfo.setResultOptionsInfo(listObject.getString("info"));

		} catch (JSONException e) {
			e.printStackTrace();
			mPushInfo = null;
		}
		return mPushInfo;
	}

	/**
	 * Returns null if the text or the "result" object cannot be read. After creation, a missing
	 * field returns the object with only the earlier setters applied. For example, a missing "msg"
	 * leaves every field unset.
	 */
	public static UpdateAppInfo parserUpdateAppInfo(String app_info) {
		UpdateAppInfo mUpdateAppInfo = null;
		try {
			JSONObject totalObj = new JSONObject(app_info);
			JSONObject resultObj = totalObj.getJSONObject("result");
			mUpdateAppInfo = new UpdateAppInfo();
			mUpdateAppInfo.setMsg(totalObj.getString("msg"));
			mUpdateAppInfo.setRs(totalObj.getInt("rs"));
			mUpdateAppInfo.setResultVersion(resultObj.getString("version"));
			mUpdateAppInfo.setResultAppKey(resultObj.getString("app_key"));
			mUpdateAppInfo.setResultVersionUrl(resultObj
					.getString("version_url"));
			mUpdateAppInfo.setResultUpdateInfo(resultObj
					.getString("version_info"));
			mUpdateAppInfo.setResultUpdateType(resultObj.getInt("update_type"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mUpdateAppInfo;
	}

	/**
	 * The three arrays share the length of "result". A missing version_url or current_version
	 * throws before the object exists, so the result is null.
	 */
	public static UpdateContentInfo parserUpdateContentInfo(String content_info) {
		UpdateContentInfo mUpdateContentInfo = null;
		try {
			JSONObject totalObj = new JSONObject(content_info);
			JSONArray resultArray = totalObj.getJSONArray("result");
			String[] resultVersionUrl = new String[resultArray.length()];
			String[] resultVersionInfo = new String[resultArray.length()];
			long[] resultCurrentVersion = new long[resultArray.length()];
			getVersionAndUrl(resultArray, resultArray.length(),
					resultVersionUrl, resultVersionInfo, resultCurrentVersion);
			mUpdateContentInfo = new UpdateContentInfo();
			mUpdateContentInfo.setRs(totalObj.getInt("rs"));
			mUpdateContentInfo.setMsg(totalObj.getString("msg"));
			mUpdateContentInfo.setResultVersionUrl(resultVersionUrl);
			mUpdateContentInfo.setResultInfo(resultVersionInfo);
			mUpdateContentInfo.setResultCurrentVersion(resultCurrentVersion);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mUpdateContentInfo;
	}

	private static void getVersionAndUrl(JSONArray resultArray, int length,
			String[] resultVersionUrl, String[] resultVersionInfo,
			long[] resultCurrentVersion) throws JSONException {
		for (int i = 0; i < length; i++) {
			resultVersionUrl[i] = resultArray.getJSONObject(i).getString(
					"version_url");
			resultCurrentVersion[i] = resultArray.getJSONObject(i).getLong(
					"current_version");
			// version_info is optional. A missing entry leaves that slot null, and the other
			// fields are still read.
			try {
				resultVersionInfo[i] = resultArray.getJSONObject(i).getString(
						"version_info");
			} catch (Exception e) {
				e.printStackTrace();
			}
			sortVersion(resultCurrentVersion, resultVersionUrl, resultVersionInfo);
		}

	}

	// 按版本号从大到小排序，url 和 info 随版本一起交换
	private static void sortVersion(long[] resultCurrentVersion, String[] resultVersionUrl, String[] resultVersionInfo) {
		int length = resultCurrentVersion.length;
		// In-place descending exchange sort: after pass i, slot i holds the largest of i..end. For
		// example, {3,7,5} becomes {5,7,3}, then {7,5,3}.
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
