/*
 * Describes one menu entry: display strings (name, description, picture URL, load URL), new and
 * hot flags, a long menuId, an int menuType and an int parentId. The field set and logic are the
 * same as HomeMenuInfo, but the instanceof check means a SecondMenuInfo never equals a
 * HomeMenuInfo. Equality and hashing rely only on the primitive fields, so the strings never
 * decide whether two entries match.
 */
package com.lorbenix.app.android.wxll.info;

public class SecondMenuInfo {

    private boolean isNew;
    private String loadUrl;
    private int parentId;
    private boolean isHot;
    private long menuId;
    private String picUrl;
    private String menuName;
    private int menuType;
    private String menuDesc;

    public SecondMenuInfo(boolean isNew, String loadUrl, int parentId, boolean isHot, long menuId, String picUrl, String menuName, int menuType, String menuDesc) {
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

    public SecondMenuInfo() {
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
        if (!(o instanceof SecondMenuInfo)) return false;

        SecondMenuInfo that = (SecondMenuInfo) o;

        if (isHot != that.isHot) return false;
        if (isNew != that.isNew) return false;
        if (menuId != that.menuId) return false;
        if (menuType != that.menuType) return false;
        if (parentId != that.parentId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Booleans become 1 or 0 and menuId is folded by XOR of its halves. With isNew true,
        // parentId 2, isHot false, menuId 7 and menuType 1, the steps are 1, then 33, then 1023,
        // then 31720, then 983321.
        int result = isNew ? 1 : 0;
        result = 31 * result + parentId;
        result = 31 * result + (isHot ? 1 : 0);
        result = 31 * result + (int) (menuId ^ (menuId >>> 32));
        result = 31 * result + menuType;
        return result;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, string values in single quotes.
        return "SecondMenuInfo{" +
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
