/*
 * Holds an update-content reply as three arrays (links, long versions and info strings) plus a
 * message and an integer result code. The arrays are stored and returned by reference, so a caller
 * that edits a returned array also changes this object. Equality and hashing look only at rs and
 * the versions array.
 */
package com.lorbenix.app.android.wxll.info;

import java.util.Arrays;

public class UpdateContentInfo {
    private String[] resultVersionUrl;
    private long[] resultCurrentVersion;
    private String[] resultInfo;
    private String msg;
    private int rs;
    public UpdateContentInfo(){}

    /**
     * Keeps the array references passed in without copying them, so later changes made by the
     * caller show through the getters.
     */
    public UpdateContentInfo(String[] resultVersionUrl, long[] resultCurrentVersion, String[] resultInfo, String msg, int rs) {
        this.resultVersionUrl = resultVersionUrl;
        this.resultCurrentVersion = resultCurrentVersion;
        this.resultInfo = resultInfo;
        this.msg = msg;
        this.rs = rs;
    }

    public String[] getResultVersionUrl() {
        return resultVersionUrl;
    }

    public void setResultVersionUrl(String[] resultVersionUrl) {
        this.resultVersionUrl = resultVersionUrl;
    }

    public long[] getResultCurrentVersion() {
        return resultCurrentVersion;
    }

    public void setResultCurrentVersion(long[] resultCurrentVersion) {
        this.resultCurrentVersion = resultCurrentVersion;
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

    public String[] getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(String[] resultInfo) {
        this.resultInfo = resultInfo;
    }

    /**
     * Compares the version arrays element by element with Arrays.equals, so {3,4} matches a
     * separate {3,4}, and two null arrays match. A null array and an empty one do not match, and
     * the link and info arrays are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UpdateContentInfo)) return false;

        UpdateContentInfo that = (UpdateContentInfo) o;

        if (rs != that.rs) return false;
        if (!Arrays.equals(resultCurrentVersion, that.resultCurrentVersion)) return false;

        return true;
    }

    /**
     * Uses 0 for a null array and Arrays.hashCode otherwise, then folds in rs as result*31+rs,
     * covering the same fields equals uses.
     */
    @Override
    public int hashCode() {
        int result = resultCurrentVersion != null ? Arrays.hashCode(resultCurrentVersion) : 0;
        result = 31 * result + rs;
        return result;
    }

    /**
     * Arrays.toString prints each array's contents, and a null array prints as null.
     */
    @Override
    public String toString() {
        return "UpdateContentInfo{" +
                "resultVersionUrl=" + Arrays.toString(resultVersionUrl) +
                ", resultCurrentVersion=" + Arrays.toString(resultCurrentVersion) +
                ", resultInfo=" + Arrays.toString(resultInfo) +
                ", msg='" + msg + '\'' +
                ", rs=" + rs +
                '}';
    }
}
