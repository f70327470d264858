/*
 * Registers an account from a phone number and a password typed twice, then signs the user in and
 * opens the home screen. submitClick checks, in order, the phone format, a non-empty password and
 * a matching confirmation, and shows the first failing check as a toast; only when all pass does
 * regist send the request. A return code of 1 makes regist parse the user object, save it and the
 * phone as loginAccount in mSetting, post the finishSplashChoiceActivity event, start HomeActivity
 * and finish this screen.
 */
package yus.app.shiyan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import org.simple.eventbus.EventBus;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.app.shiyan.entity.User;
import yus.app.shiyan.manager.UserManager;
import yus.dialog.TipsUtil;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;
import yus.utils.PhoneNumberUtil;
import yus.utils.ToastUtil;

/**
 * 注册
 */
public class RegistActivity extends BaseActivity {
    @ViewInject(R.id.edit_ar_phoneNumber)
    private EditText editPhone;
    @ViewInject(R.id.edit_ar_password)
    private EditText editPassword;
    @ViewInject(R.id.edit_ar_password2)
    private EditText editPassword2;

    @Override
    protected void setShowContentView(Bundle savedInstanceState) {
        setContentView(R.layout.ac_regist);
        ViewUtils.inject(this);
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("注册");
    }

    @Override
    protected void bodymethod() {
        initTAG("RegistActivity");
    }

    @OnClick(R.id.btn_ar_submit)
    public void submitClick(View v) {
        // Both fields are trimmed, so a password made only of spaces counts as empty, and the
        // confirmation is also compared after trimming.
        String phone = editPhone.getText().toString().trim();
        String password = editPassword.getText().toString().trim();
        if (!PhoneNumberUtil.verificationPhone(phone)) {
            ToastUtil.showShort(mContext, "手机号码错误，请重新填写");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(mContext, "请输入密码");
        } else if (!password.equals(editPassword2.getText().toString().trim())) {
            ToastUtil.showShort(mContext, "两次输入的密码不一样，请重新输入");
        } else {
            regist(phone, password);
        }
    }

    /**
     * phone is final because the anonymous callback reads it after the response arrives.
     */
    private void regist(final String phone, String password) {
        TipsUtil.getInstance().showNetProgressDialog(this, "正在注册");
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyGet("http://203.0.113.10/api.php/?method=regist", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG, "json结果 ： " + jsonStr);
                TipsUtil.getInstance().closeNetProgressDialog();
                if (getReturnCode(jsonStr) == 1) {
                    // The user object is taken from the response's user key and parsed with
                    // fastjson before UserManager stores it.
                    User appUser = JSON.parseObject(getJson4Key(jsonStr, "user"), User.class);
                    UserManager.saveUser(mSetting, appUser);
                    // commit() writes the preference synchronously, so the account is stored
                    // before the home screen starts.
                    mSetting.edit().putString("loginAccount", phone).commit();
                    //注册成功，关闭启动选择页
                    EventBus.getDefault().post(true, "finishSplashChoiceActivity");
                    startActivity(new Intent(mContext, HomeActivity.class));
                    finish();
                } else {
                    ToastUtil.showShort(mContext, getReturnInfo(jsonStr));
                }
            }

            @Override
            public void onError(Exception e) {
                // A network failure only closes the dialog, so the form keeps its input and can be
                // submitted again.
                TipsUtil.getInstance().closeNetProgressDialog();
                e.printStackTrace();
            }
        });
    }
}
