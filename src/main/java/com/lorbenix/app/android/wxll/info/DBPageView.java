/*
 * Holds one stored page-view record. UsedService turns each param into a JSONObject and sends all
 * of them in one request, so a single param that is not a JSON object stops that whole batch.
 * Equal records hash alike, so instances work as keys in hash-based collections.
 */
package com.lorbenix.app.android.wxll.info;

/**
 * Page view record: param holds one JSON object as a string. It is stored as given and is the only
 * field of equals and hashCode, with null matching null.
 */
public class DBPageView {
    private String param;

    public DBPageView() {
    }

    public DBPageView(String param) {
        this.param = param;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DBPageView)) return false;

        DBPageView that = (DBPageView) o;

        if (param != null ? !param.equals(that.param) : that.param != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return param != null ? param.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "DBPageView{" +
                "param='" + param + '\'' +
                '}';
    }
}
