/*
 * Settings screen that shows the installed version name and handles four taps: edit profile, clear
 * cache, log out, and check for an app update. Logging out removes the stored UID from mSetting
 * and opens LoginActivity in a fresh task. The update check sends a Volley GET with type "2",
 * parses the response's "version" object into Version, and passes its number and download URL to
 * UpdateManager.
 */
package yus.app.shiyan.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.app.shiyan.entity.Version;
import yus.app.shiyan.manager.DataCleanManager;
import yus.app.shiyan.manager.UserManager;
import yus.dialog.TipsUtil;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;
import yus.utils.ADKSystemUtils;
import yus.utils.ToastUtil;
import yus.utils.UpdateManager;

/**
 * @packageName yus.app.shiyan.activity
 * @className SettingActivity
 * @describe 设置
 */
public class SettingActivity extends BaseActivity{

    @Override
    protected void setShowContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        ViewUtils.inject(this);
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView)findViewById(R.id.txt_head_middle)).setText("设置");
    }

    @Override
    protected void bodymethod() {
        TextView txtCurrentVersionName = (TextView)findViewById(R.id.txt_currentVersionName);
        String versionName = ADKSystemUtils.getVersionName(mContext);
        // The version name is wrapped in the label with a "v" prefix; for example, "1.2.0" is
        // shown as 当前版本：v1.2.0.
        txtCurrentVersionName.setText(String.format("当前版本：v%s",versionName));
    }

    @OnClick(R.id.goEditUserInfo)
    public void goEditUserInfoClick(View v){
        startActivity(new Intent(mContext,EditUserInfoActivity.class));
    }
    @OnClick(R.id.cleanCache)
    public void cleanCacheClick(View v){
        // The tip appears before cleanAllCache runs, and this method shows no completion message
        // afterwards.
        TipsUtil.getInstance().showShortTips(this,"正在清除");
        DataCleanManager.cleanAllCache(mContext);
    }
    @OnClick(R.id.logout)
    public void logoutClick(View v){
        SharedPreferences.Editor editor = mSetting.edit();
        editor.remove(UserManager.UID);
        // commit writes synchronously, so the UID is already removed from storage before the login
        // screen starts.
        editor.commit();
        Intent intent = new Intent(mContext,LoginActivity.class);
        // CLEAR_TASK combined with NEW_TASK clears the current task, so pressing back from the
        // login screen cannot return to screens from the logged-in session.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    @OnClick(R.id.apkUpdate)
    public void apkUpdateClick(View v){
        checkUpdate();
    }

    private void checkUpdate() {
        TipsUtil.getInstance().showNetProgressDialog(this,"正在检查更新");
        Map<String,String> params = new HashMap<>();
        params.put("type","2");
        NetworkEngine netEngine = NetworkEngine.getInstance(mContext
                , NetworkEngine.NetMethodType.Volley);
        netEngine.getData4VolleyGet("http://203.0.113.10/api.php/?method=getApp"
                , params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String resultJsonStr) {
                Log.e(TAG,"json结果 ： "+resultJsonStr);
                // Return code 1 leads to parsing the "version" object and handing it to
                // UpdateManager. Any other code shows the server's info text as a toast.
                int rc = getReturnCode(resultJsonStr);
                switch (rc) {
                    case 1://获取成功
                        String jsonStr = getJson4Key(resultJsonStr, "version");
                        Version version = JSON.parseObject(jsonStr,Version.class);
                        UpdateManager updateManager = new UpdateManager(mContext);
                        updateManager.checkUpdateInfo(version.getNum(),version.getAppurl());
                        break;
                    default:
                        String returnInfo = getReturnInfo(resultJsonStr);
                        ToastUtil.showShort(mContext, returnInfo);
                        break;
                }
                // The dialog is closed after either branch, and onError closes it too, so every
                // response path removes the dialog opened in checkUpdate.
                TipsUtil.getInstance().closeNetProgressDialog();
            }

            @Override
            public void onError(Exception e) {
                TipsUtil.getInstance().closeNetProgressDialog();
                e.printStackTrace();
            }

        });
    }
}
