/*
 * Declares a single callback that receives an int when a view changes.
 */
package com.lorbenix.app.android.wxll.view;

public interface OnViewChangeListener {
	public abstract void OnViewChange(int view);
}
