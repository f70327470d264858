/*
 * Builds a waiting dialog's content in code: a spinner beside a tips text taken from the optional
 * argument, or a default loading message when it is absent. The dialog has no title and does not
 * close on touches outside it.
 */
package yus.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 网络等待对话框，参数"tips"为提示信息（可不传）。
 * 内容由onCreateView给出：isVisible()要有View才为true，DialogTestActivity靠它定时关闭。
 */
public class NetworkDialogFragment extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title feature must be dropped before the dialog's content is set, which happens
		// after onCreateView returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);
		Bundle bundle = getArguments();
		String tips = bundle == null ? null : bundle.getString("tips");
		LinearLayout view = new LinearLayout(getActivity());
		// Padding is in raw pixels, not dp.
		view.setPadding(40, 40, 40, 40);
		view.addView(new ProgressBar(getActivity()));
		TextView txtTips = new TextView(getActivity());
		txtTips.setText(tips == null ? "正在加载..." : tips);
		txtTips.setTextColor(Color.WHITE);
		view.addView(txtTips);
		return view;
	}
}
