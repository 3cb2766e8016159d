/*
 * Holds one app's icon, version strings, display name, package name and an open timestamp, and
 * renders them as a small JSON object through toString. Equality and hashing rest on appName and
 * packageName alone. Two records for the same app that differ in version, icon or open time are
 * therefore equal and share a hash, so they collapse into one entry in a HashSet or a map key.
 */
package com.lorbenix.app.android.wxll.info;

import android.graphics.drawable.Drawable;

public class Apps {
    private Drawable icon;
    private String versionCode;
    private String versionName;
    private String appName;
    private String packageName;
    /**
     * toString treats -1 as the value that leaves out the time. The no-arg constructor leaves this
     * at 0, and 0 is printed as "opentime":0.
     */
    private long openTime;

    public Apps(Drawable icon, String versionCode, String versionName, String appName, String packageName, long openTime) {
        this.icon = icon;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.appName = appName;
        this.packageName = packageName;
        this.openTime = openTime;
    }

    public Apps() {
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Apps)) return false;

        Apps apps = (Apps) o;

        if (appName != null ? !appName.equals(apps.appName) : apps.appName != null) return false;
        if (packageName != null ? !packageName.equals(apps.packageName) : apps.packageName != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal objects always hash alike; a null
        // field contributes 0.
        int result = appName != null ? appName.hashCode() : 0;
        result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
        return result;
    }

    /**
     * Values are concatenated exactly as stored: versionName goes under the "version" key,
     * versionCode and icon never appear, and a null field comes out as the text null inside its
     * quotes.
     */
    @Override
    public String toString() {
        // an openTime of -1 leaves the opentime field out of the JSON
        if (openTime == -1)
            return "{\"version\":\"" + versionName + "\",\"appname\":\"" + appName + "\",\"pkg_name\":\"" + packageName + "\"}";
        else
            return "{\"version\":\"" + versionName + "\",\"appname\":\"" + appName + "\",\"pkg_name\":\"" + packageName + "\",\"opentime\":" + openTime + "}";
    }
}
