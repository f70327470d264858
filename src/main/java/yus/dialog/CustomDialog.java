/*
 * Keeps at most one global progress dialog in a static field; showing a new one dismisses the
 * previous first, and closing when none is shown does nothing beyond clearing the field.
 */
package yus.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局进度框
 */
public class CustomDialog {
	private static ProgressDialog progressDialog;

	public static void showProgressDialog(Context context, String tips) {
		closeProgressDialog();
		// Indeterminate and cancelable by the user.
		progressDialog = ProgressDialog.show(context, null, tips, true, true);
	}

	public static void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
