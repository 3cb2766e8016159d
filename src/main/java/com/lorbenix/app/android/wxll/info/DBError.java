/*
 * Pairs an error text with a long timestamp, and both values take part in equality and hashing.
 */
package com.lorbenix.app.android.wxll.info;

public class DBError {
	private String errorInfo;
	private long errorDate;

	public DBError(String errorInfo, long errorDate) {
		setErrorInfo(errorInfo);
		setErrorDate(errorDate);
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public long getErrorDate() {
		return errorDate;
	}

	public void setErrorDate(long errorDate) {
		this.errorDate = errorDate;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof DBError)) return false;

		DBError dbError = (DBError) o;

		// The primitive timestamp is checked first, then the text, null-safely.
		if (errorDate != dbError.errorDate) return false;
		if (errorInfo != null ? !errorInfo.equals(dbError.errorInfo) : dbError.errorInfo != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = errorInfo != null ? errorInfo.hashCode() : 0;
		// Folds the long into an int by XORing its high and low 32 bits. For a timestamp below
		// 2^32 the result is simply its low bits.
		result = 31 * result + (int) (errorDate ^ (errorDate >>> 32));
		return result;
	}

	@Override
	public String toString() {
		return "DBError{" +
				"errorInfo='" + errorInfo + '\'' +
				", errorDate='" + errorDate + '\'' +
				'}';
	}
}
