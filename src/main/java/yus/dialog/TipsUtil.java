/*
 * Process-wide singleton offering a progress dialog, short toasts and a one-button alert. Only the
 * progress dialog holds state: one at a time, replaced on each show and cleared to null on close,
 * so close may be called whether or not one is showing.
 */
package yus.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具：网络进度框、短提示、确认框
 */
public class TipsUtil {
	private static TipsUtil instance;
	private ProgressDialog netProgressDialog;

	public static synchronized TipsUtil getInstance() {
		if (instance == null) {
			instance = new TipsUtil();
		}
		return instance;
	}

	/**
	 * 显示网络进度框，tips为null时显示默认提示；先关闭已显示的进度框
	 */
	public void showNetProgressDialog(Context context, String tips) {
		closeNetProgressDialog();
		netProgressDialog = ProgressDialog.show(context, null,
				tips == null ? "正在加载..." : tips, true, true);
	}

	public void closeNetProgressDialog() {
		if (netProgressDialog != null && netProgressDialog.isShowing()) {
			netProgressDialog.dismiss();
		}
		netProgressDialog = null;
	}

	public void showShortTips(Context context, String tips) {
		Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only an OK button with a null listener, so it merely closes the alert.
	 */
	public void showConfirmDialog(Context context, String tips) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(tips)
				.setPositiveButton("确定", null).show();
	}
}
