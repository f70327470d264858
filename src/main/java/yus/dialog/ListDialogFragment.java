/*
 * Shows a title and three fixed items (take photo, choose from album, cancel); the shared click
 * listener only dismisses the dialog.
 */
package yus.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 列表对话框
 */
public class ListDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle("请选择")
				.setItems(new String[] { "拍照", "从相册选择", "取消" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which is not read, so all three items behave the same way.
								dialog.dismiss();
							}
						})
				.create();
	}
}
