package yus.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 网络等待对话框，参数"tips"为提示信息（可不传）
 */
public class NetworkDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		String tips = bundle == null ? null : bundle.getString("tips");
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		dialog.setMessage(tips == null ? "正在加载..." : tips);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
