/*
 * Holds one push message's content and metadata, filled field by field through setters because the
 * only constructor takes no arguments. Equality and hashing use just resultOptionsType,
 * resultPushMessageID and rs. Two pushes with the same values there are equal whatever their text,
 * icon, template, subtype or msg.
 */
package com.lorbenix.app.android.wxll.info;

public class PushInfo {
	private int resultOptionsType;                    //推送消息类型
	private String resultOptionsInfo;            //模板提醒内容
	private int resultOptionsTemplate;            //模板id
	/**
	 * A long, compared directly in equals and folded to an int by high-low XOR in hashCode.
	 */
	private long resultPushMessageID;            //推送消息id
	private String resultMessageIcon;
	private String resultMessageSub;            //消息子类型
	private String resultShortMessage;        //消息内容
	private String msg;                        //msg提示
	private int rs;

	public PushInfo() {

	}

	public int getResultOptionsType() {
		return resultOptionsType;
	}

	public void setResultOptionsType(int resultOptionsType) {
		this.resultOptionsType = resultOptionsType;
	}

	public String getResultOptionsInfo() {
		return resultOptionsInfo;
	}

	public void setResultOptionsInfo(String resultOptionsInfo) {
		this.resultOptionsInfo = resultOptionsInfo;
	}

	public int getResultOptionsTemplate() {
		return resultOptionsTemplate;
	}

	public void setResultOptionsTemplate(int resultOptionsTemplate) {
		this.resultOptionsTemplate = resultOptionsTemplate;
	}

	public long getResultPushMessageID() {
		return resultPushMessageID;
	}

	public void setResultPushMessageID(long resultPushMessageID) {
		this.resultPushMessageID = resultPushMessageID;
	}

	public String getResultMessageIcon() {
		return resultMessageIcon;
	}

	public void setResultMessageIcon(String resultMessageIcon) {
		this.resultMessageIcon = resultMessageIcon;
	}

	public String getResultMessageSub() {
		return resultMessageSub;
	}

	public void setResultMessageSub(String resultMessageSub) {
		this.resultMessageSub = resultMessageSub;
	}

	public String getResultShortMessage() {
		return resultShortMessage;
	}

	public void setResultShortMessage(String resultShortMessage) {
		this.resultShortMessage = resultShortMessage;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getRs() {
		return rs;
	}

	public void setRs(int rs) {
		this.rs = rs;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof PushInfo)) return false;

		PushInfo pushInfo = (PushInfo) o;

		if (resultOptionsType != pushInfo.resultOptionsType) return false;
		if (resultPushMessageID != pushInfo.resultPushMessageID) return false;
		if (rs != pushInfo.rs) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Starts from the type, then mixes in the folded id and rs. With type 2, id 100 and rs 0,
		// the steps are 2, then 162, then 5022. An id below 2^32 folds to itself.
		int result = resultOptionsType;
		result = 31 * result + (int) (resultPushMessageID ^ (resultPushMessageID >>> 32));
		result = 31 * result + rs;
		return result;
	}

	@Override
	public String toString() {
		// Prints all nine fields, string values in single quotes, including those equals ignores.
		return "PushInfo{" +
				"resultOptionsType=" + resultOptionsType +
				", resultOptionsInfo='" + resultOptionsInfo + '\'' +
				", resultOptionsTemplate=" + resultOptionsTemplate +
				", resultPushMessageID=" + resultPushMessageID +
				", resultMessageIcon='" + resultMessageIcon + '\'' +
				", resultMessageSub='" + resultMessageSub + '\'' +
				", resultShortMessage='" + resultShortMessage + '\'' +
				", msg='" + msg + '\'' +
				", rs=" + rs +
				'}';
	}
}
