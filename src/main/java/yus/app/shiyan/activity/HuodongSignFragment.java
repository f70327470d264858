/*
 * A dialog that collects a name, phone number and QQ number for a sign-up and posts them on the
 * default EventBus under the tag submitHuoDongSign. onCreateView removes the title, blocks
 * dismissal by an outside touch and injects the three input fields. okClick checks that the fields
 * are filled and then posts them, while cancelClick only closes the dialog.
 */
package yus.app.shiyan.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.EventBus;

import yus.app.shiyan.R;
import yus.utils.ToastUtil;

public class HuodongSignFragment extends DialogFragment {

    @ViewInject(R.id.edit_fhsd_name)
    private EditText editName;
    @ViewInject(R.id.edit_fhsd_tel)
    private EditText editTel;
    @ViewInject(R.id.edit_fhsd_qq)
    private EditText editQQ;

    private String dialogTips;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside touches are ignored, so the dialog closes only through the OK or cancel button,
        // or by other means such as the back key.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.fragment_huodong_sign_dialog, container);
        ViewUtils.inject(this, view);

        Bundle bundle = getArguments();
        if (bundle != null) {
            dialogTips = bundle.getString("tips");

            if (!TextUtils.isEmpty(dialogTips)) {

            }
        }
        return view;
    }

    /**
     * Trims the fields and checks them in the order name, phone, QQ, toasting only the first empty
     * one; for example, a blank name and a blank phone give just 请填写姓名. The array order name, tel,
     * qq is the order that submitHuodongSign reads by index.
     */
    @OnClick(R.id.dialog_bottom_ok)
    public void okClick(View v) {
        String name = editName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort(getActivity(), "请填写姓名");
        } else {
            String tel = editTel.getText().toString().trim();
            if (TextUtils.isEmpty(tel)) {
                ToastUtil.showShort(getActivity(), "请填写电话");
            } else {
                String qq = editQQ.getText().toString().trim();
                if (TextUtils.isEmpty(qq)) {
                    ToastUtil.showShort(getActivity(), "请填写QQ号码");
                } else {
                    String[] arr = new String[]{name, tel, qq};
                    EventBus.getDefault().post(arr, "submitHuoDongSign");

                    // Closes after posting. The isVisible check skips dismiss when the dialog is
                    // no longer shown.
                    if (isVisible()) dismiss();
                }
            }
        }
    }

    @OnClick(R.id.dialog_bottom_cancel)
    public void cancelClick(View v) {
        if (isVisible()) dismiss();
    }
}
