/*
 * Collects an account and password, checks that both are non-empty, and sends them as parameters
 * of a GET login request through the Volley-backed network engine. When the return code is 1, the
 * "user" object in the response is parsed into a User and saved with UserManager into the shared
 * settings, and the account name is stored under "loginAccount". What happens next depends on how
 * the screen was opened. If the starting intent carried "login_home_tab", a broadcast with the
 * loginFinishFilter action passes that tab index back and the screen just closes; otherwise
 * HomeActivity is started. Any other return code shows the server's message as a toast.
 */
package yus.app.shiyan.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.app.shiyan.entity.User;
import yus.app.shiyan.manager.UserManager;
import yus.dialog.TipsUtil;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;
import yus.utils.ToastUtil;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    /**
     * Broadcast action sent after a successful login when the screen was opened with a target home
     * tab. Receivers must match this exact string, which is the class's simple name followed by
     * "_loginFinish".
     */
    public static final String loginFinishFilter = LoginActivity.class.getSimpleName() + "_loginFinish";
    @ViewInject(R.id.edit_login_account)
    private EditText editAccount;
    @ViewInject(R.id.edit_login_password)
    private EditText editPassword;
    @ViewInject(R.id.txt_goRegist)
    private TextView txtRegist;


    /**
     * Tab index read from the "login_home_tab" extra and echoed back in the finish broadcast;
     * stays -1 when the extra is absent.
     */
    private int wantJumpHomeTabIndex = -1;
    /**
     * True only when the "login_home_tab" extra was present. It makes a successful login send a
     * broadcast and close instead of launching HomeActivity.
     */
    private boolean loginFinishOnlyFinish;


    @Override
    protected void setShowContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        // Binds the @ViewInject fields and @OnClick handlers, so it must come after
        // setContentView, once the ids exist in the view tree.
        ViewUtils.inject(this);
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("登录");
    }

    @Override
    protected void bodymethod() {
        initTAG("LoginActivity");
        String text = txtRegist.getText().toString();
        SpannableString spannable = new SpannableString(text);
        // Colours only the last two characters of the register link text pink; a text shorter than
        // two characters would give a negative start index, and setSpan would throw.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_txt_pink)), text.length() - 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtRegist.setText(spannable);

        Intent intent = getIntent();
        // hasExtra is tested rather than the -1 default, so the mode flag is set whenever the
        // extra exists, even if its value is -1.
        if (intent.hasExtra("login_home_tab")) {
            wantJumpHomeTabIndex = intent.getIntExtra("login_home_tab", -1);
            loginFinishOnlyFinish = true;
        }
    }

    @OnClick(R.id.txt_forgetPwd)
    public void forgetPasswordClick(View v) {
        Intent intent = new Intent(mContext, FindPasswordActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.txt_goRegist)
    public void goRegistClick(View v) {
        Intent intent = new Intent(mContext, RegistActivity.class);
        startActivity(intent);
    }

    /**
     * 登录
     */
    @OnClick(R.id.bnt_login)
    public void loginClick(View v) {
        // Both fields are trimmed, so input made only of spaces counts as empty and shows a tip
        // instead of logging in.
        String account = editAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            TipsUtil.getInstance().showShortTips(this, "请输入账号");
            return;
        }

        String password = editPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            TipsUtil.getInstance().showShortTips(this, "请输入密码");
            return;
        }
        // loginLogic reads and checks both fields again itself, and it only shows the progress
        // dialog once those checks pass.
        loginLogic();
    }

    private void loginLogic() {
        String account = editAccount.getText().toString().trim();
        String password = editPassword.getText().toString().trim();

        boolean verifyInfo = verifyLoginInfo(account, password);
        if (verifyInfo) {
            // The dialog opened here is closed on every callback path: in the finally block of the
            // success branch, in the default branch, and in onError.
            TipsUtil.getInstance().showNetProgressDialog(this, "正在登录");
            serverLogin(account, password);
        }
    }


    /**
     * The account is final because the callback stores it under "loginAccount"; the credentials go
     * out as the "username" and "pwd" request parameters.
     */
    private void serverLogin(final String account, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("pwd", password);
        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyGet("http://203.0.113.10/api.php/?method=login", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG, "json结果 ： " + jsonStr);
                // Only code 1 counts as success. Every other value goes to the default branch,
                // which toasts whatever getReturnInfo extracts from the same response.
                int returnCode = getReturnCode(jsonStr);
                switch (returnCode) {
                    case 1: {
                        try {
                            JSONObject j = new JSONObject(jsonStr);
                            String userString = j.getString("user");
                            User appUser = JSON.parseObject(userString, User.class);
                            // If getString fails because "user" is missing, the JSONException
                            // skips both saves and navigation, and the screen stays open.
                            UserManager.saveUser(mSetting, appUser);

                            SharedPreferences.Editor editor = mSetting.edit();
                            editor.putString("loginAccount", account);
                            // commit writes synchronously, so the stored account is in place
                            // before the next screen starts.
                            editor.commit();

                            // The broadcast is sent before finish, so a receiver gets the tab
                            // index even though this screen is closing.
                            if (loginFinishOnlyFinish) {
                                Intent intent = new Intent(loginFinishFilter);
                                intent.putExtra("login_home_tab", wantJumpHomeTabIndex);
                                sendBroadcast(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(mContext, HomeActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            TipsUtil.getInstance().closeNetProgressDialog();
                        }
                        break;
                    }
                    default: {
                        String returnInfo = getReturnInfo(jsonStr);
                        ToastUtil.showShort(mContext, returnInfo);
                        TipsUtil.getInstance().closeNetProgressDialog();
                        break;
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // On a network failure only the dialog is closed and the stack trace printed; no
                // message reaches the user.
                TipsUtil.getInstance().closeNetProgressDialog();
                e.printStackTrace();
            }
        });
    }


    /**
     * 校验登录信息
     */
    private boolean verifyLoginInfo(String account, String password) {
        // Returns true only when both values are non-empty; if both are empty, the account tip is
        // shown, not the password tip.
        boolean flag = false;
        if (TextUtils.isEmpty(account)) {
            TipsUtil.getInstance().showShortTips(this, "请输入账号");
        } else if (TextUtils.isEmpty(password)) {
            TipsUtil.getInstance().showShortTips(this, "请输入密码");
        } else {
            flag = true;
        }
        return flag;
    }
}
