/*
 * Describes one menu entry: display strings (name, description, picture URL, load URL), new and
 * hot flags, a long menuId, an int menuType and an int parentId. Equality and hashing use only the
 * primitive fields, so string content never affects whether two entries match. SecondMenuInfo has
 * the identical field set and logic, but the instanceof check keeps instances of the two classes
 * from ever being equal to each other.
 */
package com.lorbenix.app.android.wxll.info;

public class HomeMenuInfo {

    private boolean isNew;
    private String loadUrl;
    private int parentId;
    private boolean isHot;
    private long menuId;
    private String picUrl;
    private String menuName;
    private int menuType;
    private String menuDesc;

    public HomeMenuInfo(boolean isNew, String loadUrl, int parentId, boolean isHot, long menuId, String picUrl, String menuName, int menuType, String menuDesc) {
        this.isNew = isNew;
        this.loadUrl = loadUrl;
        this.parentId = parentId;
        this.isHot = isHot;
        this.menuId = menuId;
        this.picUrl = picUrl;
        this.menuName = menuName;
        this.menuType = menuType;
        this.menuDesc = menuDesc;
    }

    public HomeMenuInfo() {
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

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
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
        if (!(o instanceof HomeMenuInfo)) return false;

        HomeMenuInfo that = (HomeMenuInfo) o;

        if (isHot != that.isHot) return false;
        if (isNew != that.isNew) return false;
        if (menuId != that.menuId) return false;
        if (menuType != that.menuType) return false;
        if (parentId != that.parentId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Booleans map to 1 or 0, and menuId is folded to an int by XORing its high and low
        // halves. For example, with isNew true, parentId 2, isHot false, menuId 7 and menuType 1,
        // the steps are 1, then 33, then 1023, then 31720, then 983321.
        int result = isNew ? 1 : 0;
        result = 31 * result + parentId;
        result = 31 * result + (isHot ? 1 : 0);
        result = 31 * result + (int) (menuId ^ (menuId >>> 32));
        result = 31 * result + menuType;
        return result;
    }

    @Override
    public String toString() {
        // Prints every field, including the strings that equals ignores, with string values in
        // single quotes.
        return "HomeMenuInfo{" +
                "isNew=" + isNew +
                ", loadUrl='" + loadUrl + '\'' +
                ", parentId=" + parentId +
                ", isHot=" + isHot +
                ", menuId=" + menuId +
                ", picUrl='" + picUrl + '\'' +
                ", menuName='" + menuName + '\'' +
                ", menuType=" + menuType +
                ", menuDesc='" + menuDesc + '\'' + '}';
    }
}
