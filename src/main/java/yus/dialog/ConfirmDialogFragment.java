/*
 * Shows a fixed confirm/cancel alert; both buttons have null listeners, so either one just closes
 * the dialog and reports no choice back.
 */
package yus.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 确认对话框
 */
public class ConfirmDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle("提示")
				.setMessage("确定要执行此操作吗？")
				.setPositiveButton("确定", null)
				.setNegativeButton("取消", null).create();
	}
}
