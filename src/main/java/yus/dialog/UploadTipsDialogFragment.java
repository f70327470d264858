/*
 * Shows a modal upload dialog with no title bar. Its main message comes from the "tips" argument,
 * and the host updates a separate progress line through setProgressTips once the view has been
 * created.
 */
package yus.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import yus.app.shiyan.R;

public class UploadTipsDialogFragment extends DialogFragment {
	private String dialogTips;
	// 对话框提示信息

	@ViewInject(R.id.txt_dialogTips)
	private TextView txtDialogTips;
	// 对话框提示TextView控件

	@ViewInject(R.id.txt_dialogProgressTips)
	private TextView txtProgressTips;
	// 对话框进度提示TextView控件

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);
		// 不显示DialogFragment的标准窗口样式。(外部点击无效)
		View view = inflater.inflate(R.layout.yus_fragment_upload_tips_dialog,
				container);
		// Injection must follow inflation and come before any use of the two TextViews, because
		// this call is what assigns them from the inflated view.
		ViewUtils.inject(this, view);

		Bundle bundle = getArguments();
		// 获取传过来的参数
		if (bundle != null) {
			dialogTips = bundle.getString("tips");// 获取提示信息
			// A missing or empty "tips" value leaves whatever text the layout defines.
			if (!TextUtils.isEmpty(dialogTips)) {
				txtDialogTips.setText(dialogTips);
			}
		}

		return view;
	}

	/**
	 * Works only after onCreateView has injected txtProgressTips; for example "3" and "10" display
	 * as "3(10)".
	 */
	public void setProgressTips(String currentProgress, String totalNumbers) {
		txtProgressTips.setText(currentProgress + "(" + totalNumbers + ")");
	}

}
