/*
 * Test screen with four buttons that open dialog fragments. The two network dialogs get a 3-second
 * auto-close timer, while the confirm and list dialogs have no timer. Click handlers are bound
 * through xUtils annotations, so injection must follow setContentView for the button ids to
 * resolve.
 */
package yus.test;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.dialog.ConfirmDialogFragment;
import yus.dialog.ListDialogFragment;
import yus.dialog.NetworkDialogFragment;

public class DialogTestActivity extends BaseActivity{
    private NetworkDialogFragment dialogFragment;

    @Override
    protected void setShowContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dialog_test);
        // Binds the @OnClick methods below to the views inflated just above.
        ViewUtils.inject(this);
    }

    @Override
    protected void initHeadView() {

    }

    @Override
    protected void bodymethod() {

    }

    @OnClick(R.id.btn_at_showDialog)
    public void showDialogClick(View v){
        dialogFragment=new NetworkDialogFragment();
        dialogFragment.show(getSupportFragmentManager(),"NetworkDialogFragment");
        // The dialog closes on its own after 3 seconds. The isVisible check skips dismiss() if the
        // user has already closed it; each timer keeps the dialog it was started for.
        final NetworkDialogFragment shown = dialogFragment;
        // A Handler on the main looper runs the dismiss on the UI thread, where fragment changes
        // must happen.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shown.isVisible()) {
                    shown.dismiss();
                }
            }
        }, 3000);
    }
    @OnClick(R.id.btn_at_showTextDialog)
    public void showTextDialogClick(View v){
        // This variant differs from the plain network dialog only in passing a long tips string as
        // an argument.
        Bundle bundle=new Bundle();
        bundle.putString("tips","这是tips提示,提示的内容很长,提示的内容很长,提示的内容很长,");
        // Both buttons reuse one field; each timer keeps the dialog it was started for.
        dialogFragment=new NetworkDialogFragment();
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager(),"NetworkDialogFragment");
        final NetworkDialogFragment shown = dialogFragment;
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shown.isVisible()) {
                    shown.dismiss();
                }
            }
        }, 3000);
    }
    @OnClick(R.id.btn_at_showConfirmDialog)
    public void showConfirmDialogClick(View v){
        // Shown with no timer; the tag lets the fragment manager find the dialog.
        ConfirmDialogFragment confirmDialog=new ConfirmDialogFragment();
        confirmDialog.show(getSupportFragmentManager(),"ConfirmDialogFragment");
    }
    @OnClick(R.id.btn_at_showListDialog)
    public void showListDialogClick(View v){
        ListDialogFragment confirmDialog=new ListDialogFragment();
        confirmDialog.show(getSupportFragmentManager(),"ListDialogFragment");
    }
}
