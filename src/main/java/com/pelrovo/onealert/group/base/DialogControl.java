/*
 * Declares showing a progress wait dialog with default, resource or string text, and hiding it.
 */
package com.pelrovo.onealert.group.base;

import android.app.ProgressDialog;

public interface DialogControl {

	public ProgressDialog showWaitDialog();

	public ProgressDialog showWaitDialog(int resid);

	public ProgressDialog showWaitDialog(String text);

	public void hideWaitDialog();

}
