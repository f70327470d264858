/*
 * A full-screen popup, shown at the bottom, that dims its activity and lists caller-supplied
 * buttons above a cancel button. Construct it, call init with the button arrays (and setTitle if
 * needed), then call show. show lowers the activity window's alpha to 0.7, and the dismiss
 * listener restores it to 1 however the popup closes. It closes on the cancel button, on outside
 * touches, or on taps on the empty area of the root layout.
 */
package yus.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import yus.app.shiyan.R;
import yus.utils.ADKSystemUtils;

/**
 * 用于图片选择，拍照，选择
 */
public class PhotoPopupWindows extends PopupWindow {
    private View root;
    private Context mContext;
    private Activity mActivity;

    public PhotoPopupWindows(Activity activity, final Context context) {
        super();
        this.mContext = context;
        this.mActivity = activity;
        root = View.inflate(mContext, R.layout.item_popupwindows, null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A PopupWindow needs a background drawable for outside touches and the back key to
        // dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.anim_popup_dir);
        setContentView(root);
        // Only clicks that land on the root itself, not on a child button, close the popup.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 isDismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }


    public void setTitle(String title) {
        TextView txtTitle = (TextView) root.findViewById(R.id.txt_ip_title);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(title);
    }

    /**
     * 设置按钮监听
     *
     * @param titles    按钮文字
     * @param colorIds  按钮文字颜色，-1表示默认颜色
     * @param listeners 按钮监听
     */
    public void init(String[] titles, int[] colorIds, View.OnClickListener[] listeners) {
        LinearLayout btnContainer = (LinearLayout) root.findViewById(R.id.ll_ip_btnContainer);
        int wh = ADKSystemUtils.dip2px(mContext, 50);
        for (int i = 0; i < titles.length; i++) {
            Button button = new Button(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, wh);
            // A 1-pixel top margin leaves a thin gap between stacked buttons.
            lp.topMargin = 1;
            button.setLayoutParams(lp);
            button.setText(titles[i]);
            button.setBackgroundResource(R.drawable.bt_nobgd);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            if (colorIds != null && colorIds[i] != -1) {
                button.setTextColor(mContext.getResources().getColor(colorIds[i]));
            }
            button.setOnClickListener(listeners[i]);
            btnContainer.addView(button);
        }
        Button btnCancel = (Button) root.findViewById(R.id.item_popupwindows_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void isDismiss() {
        if (this.isShowing()) {
            dismiss();
        }
    }

    /**
     * Hides the keyboard first, then dims the activity, then shows the popup anchored to the
     * bottom of parent's window.
     */
    public void show(View parent) {
        ADKSystemUtils.hideKeyboard(mActivity);
        backgroundAlpha(0.7f);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void backgroundAlpha(float bgAlpha) {
        Window window = mActivity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        window.setAttributes(lp);
    }
}
