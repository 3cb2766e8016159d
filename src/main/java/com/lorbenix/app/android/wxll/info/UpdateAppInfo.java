/*
 * Holds one app-update reply: a version string, app key, download link, an integer update type
 * with its text, and a message with an integer result code. Either constructor can build it, and
 * every field can be changed later through its setter, so a caller can start from the empty
 * constructor and fill it field by field. Equality and hashing use only the two integers, while
 * toString prints every field.
 */
package com.lorbenix.app.android.wxll.info;

public class UpdateAppInfo {
    private String resultVersion;
    private String resultAppKey;
    private String resultVersionUrl;
    private int resultUpdateType;
    private String resultUpdateInfo;
    private String msg;
    private int rs;
    /**
     * Leaves every String field null and both ints at 0 until the setters run.
     */
    public UpdateAppInfo(){

    }
    /**
     * Stores each argument as given, with no checks, so null strings stay null.
     */
    public UpdateAppInfo(String resultVersion, String resultAppKey, String resultVersionUrl, int resultUpdateType, String resultUpdateInfo, String msg, int rs) {
        this.resultVersion = resultVersion;
        this.resultAppKey = resultAppKey;
        this.resultVersionUrl = resultVersionUrl;
        this.resultUpdateType = resultUpdateType;
        this.resultUpdateInfo = resultUpdateInfo;
        this.msg = msg;
        this.rs = rs;
    }

    public String getResultVersion() {
        return resultVersion;
    }

    public void setResultVersion(String resultVersion) {
        this.resultVersion = resultVersion;
    }

    public String getResultAppKey() {
        return resultAppKey;
    }

    public void setResultAppKey(String resultAppKey) {
        this.resultAppKey = resultAppKey;
    }

    public String getResultVersionUrl() {
        return resultVersionUrl;
    }

    public void setResultVersionUrl(String resultVersionUrl) {
        this.resultVersionUrl = resultVersionUrl;
    }

    public int getResultUpdateType() {
        return resultUpdateType;
    }

    public void setResultUpdateType(int resultUpdateType) {
        this.resultUpdateType = resultUpdateType;
    }

    public String getResultUpdateInfo() {
        return resultUpdateInfo;
    }

    public void setResultUpdateInfo(String resultUpdateInfo) {
        this.resultUpdateInfo = resultUpdateInfo;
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

    /**
     * Two objects are equal when resultUpdateType and rs match, whatever their strings hold; for
     * example, type 1 with rs 0 and two different version strings still compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UpdateAppInfo)) return false;

        UpdateAppInfo that = (UpdateAppInfo) o;

        if (resultUpdateType != that.resultUpdateType) return false;
        if (rs != that.rs) return false;

        return true;
    }

    /**
     * Hashes the same two ints that equals compares, so equal objects share a hash: type 2 and rs
     * 1 give 31*2+1 = 63.
     */
    @Override
    public int hashCode() {
        int result = resultUpdateType;
        result = 31 * result + rs;
        return result;
    }

    /**
     * A null string prints as the word null inside the quotes.
     */
    @Override
    public String toString() {
        return "UpdateAppInfo{" +
                "resultVersion='" + resultVersion + '\'' +
                ", resultAppKey='" + resultAppKey + '\'' +
                ", resultVersionUrl='" + resultVersionUrl + '\'' +
                ", resultUpdateType=" + resultUpdateType +
                ", resultUpdateInfo='" + resultUpdateInfo + '\'' +
                ", msg='" + msg + '\'' +
                ", rs=" + rs +
                '}';
    }
}
