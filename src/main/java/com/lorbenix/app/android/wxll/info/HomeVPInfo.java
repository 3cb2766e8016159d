/*
 * Describes one entry with display strings (name, description, picture URL, load URL), new and hot
 * flags, a long menuId and an int menuType. Unlike HomeMenuInfo it has no parentId. Equality and
 * hashing use only the four primitive fields, so two entries with the same flags, id and type are
 * equal whatever their text or URLs.
 */
package com.lorbenix.app.android.wxll.info;

public class HomeVPInfo {

    private boolean isNew;
    private String loadUrl;
    private boolean isHot;
    private long menuId;
    private String picUrl;
    private String menuName;
    private int menuType;
    private String menuDesc;

    public HomeVPInfo(boolean isNew, String loadUrl, boolean isHot, long menuId, String picUrl, String menuName, int menuType, String menuDesc) {
        this.isNew = isNew;
        this.loadUrl = loadUrl;
        this.isHot = isHot;
        this.menuId = menuId;
        this.picUrl = picUrl;
        this.menuName = menuName;
        this.menuType = menuType;
        this.menuDesc = menuDesc;
    }

    public HomeVPInfo() {
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public long getMenuId() {
        return menuId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getMenuType() {
        return menuType;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    public String getMenuDesc() {
        return menuDesc;
    }

    public void setMenuDesc(String menuDesc) {
        this.menuDesc = menuDesc;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HomeVPInfo)) return false;

        HomeVPInfo that = (HomeVPInfo) o;

        if (isHot != that.isHot) return false;
        if (isNew != that.isNew) return false;
        if (menuId != that.menuId) return false;
        if (menuType != that.menuType) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Mixes isNew, isHot, the folded menuId and menuType with multiplier 31. With isNew true,
        // isHot false, menuId 7 and menuType 1, the steps are 1, then 31, then 968, then 30009.
        int result = isNew ? 1 : 0;
        result = 31 * result + (isHot ? 1 : 0);
        result = 31 * result + (int) (menuId ^ (menuId >>> 32));
        result = 31 * result + menuType;
        return result;
    }

    @Override
    public String toString() {
        // Lists all eight fields, including the strings that take no part in equals.
        return "HomeVPInfo{" +
                "isNew=" + isNew +
                ", loadUrl='" + loadUrl + '\'' +
                ", isHot=" + isHot +
                ", menuId=" + menuId +
                ", picUrl='" + picUrl + '\'' +
                ", menuName='" + menuName + '\'' +
                ", menuType=" + menuType +
                ", menuDesc='" + menuDesc + '\'' + '}';
    }
}
