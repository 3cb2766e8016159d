/*
 * Records an install event as an itype string and a date string, both stored as given with no
 * parsing or validation. Both fields take part in equality and hashing, null-safely.
 */
package com.lorbenix.app.android.wxll.info;

public class DBInstall {
    private String itype;
    private String date;

    public DBInstall() {
    }

    public DBInstall(String itype, String date) {
        this.itype = itype;
        this.date = date;
    }

    public String getItype() {
        return itype;
    }

    public void setItype(String itype) {
        this.itype = itype;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DBInstall)) return false;

        DBInstall that = (DBInstall) o;

        // equals checks date before itype, while hashCode mixes itype first. The order differs,
        // but the result stays consistent because both methods use the same two fields.
        if (date != null ? !date.equals(that.date) : that.date != null) return false;
        if (itype != null ? !itype.equals(that.itype) : that.itype != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = itype != null ? itype.hashCode() : 0;
        result = 31 * result + (date != null ? date.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DBInstall{" +
                "itype='" + itype + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
