/*
 * Shows the current user's profile (avatar, nickname, gender icon and signature) with entries
 * leading to settings, orders, coupons and addresses. onStart fetches the profile only while
 * needGetUserInfo is set. The flag starts true and is set again by the onEditUserInfoSuccess
 * subscriber, so the profile reloads on the next start after an edit. A successful reply is posted
 * on the EventBus, written into the preferences in mSetting, and then read back through
 * UserManager.getUser to fill the views. The display therefore shows what was stored, not the
 * parsed object.
 */
package yus.app.shiyan.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import yus.app.shiyan.R;
import yus.app.shiyan.activity.AddressListActivity;
import yus.app.shiyan.activity.MyCouponActivity;
import yus.app.shiyan.activity.MyOrderActivity;
import yus.app.shiyan.activity.SettingActivity;
import yus.app.shiyan.base.BaseFragment;
import yus.app.shiyan.entity.User;
import yus.app.shiyan.manager.UserManager;
import yus.dialog.TipsUtil;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;

public class HomeMineFragment extends BaseFragment {
    private static final String TAG = "HomeMineFragment";
    @ViewInject(R.id.img_userPortrait)
    private ImageView imgPortrait;
    @ViewInject(R.id.img_userGender)
    private ImageView imgUserGender;
    @ViewInject(R.id.txt_fhm_signNote)
    private TextView txtSignNote;
    @ViewInject(R.id.txt_userName)
    private TextView txtUserName;

    /**
     * Keeps onStart from fetching again each time this screen returns to the foreground, unless an
     * edit event has set it again.
     */
    private boolean needGetUserInfo = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_mine, container, false);
        ViewUtils.inject(this, root);
        initHead(root);
        return root;
    }

    //从设置页返回时，更新UI
    @Override
    public void onStart() {
        super.onStart();
        if (needGetUserInfo) {
            // Cleared before the request is sent, so a failed fetch is not retried on later starts
            // until the flag is set again.
            needGetUserInfo = false;
            // The dialog opened here is closed in every callback path: in the finally block after
            // onSuccess and in onError.
            TipsUtil.getInstance().showNetProgressDialog(getActivity(), "正在获取用户信息");
            getDataFromServer();
        }
    }

    private void initHead(View root) {
        TextView txtTitle = (TextView) root.findViewById(R.id.txt_head_middle);
        txtTitle.setText("我的");
        TextView txtRight = (TextView) root.findViewById(R.id.txt_head_right);
        txtRight.setText("设置");
        root.findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getDataFromServer() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + UserManager.getUserID(mSetting));

        NetworkEngine net = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
        net.getData4VolleyGet("http://203.0.113.10/api.php/?method=getUserInfo", params, new INetMethod.ICallback() {

            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG, "json结果 ： " + jsonStr);
                try {
                    // Code 1 broadcasts, saves and displays the user. Code 0 logs the server's
                    // info text. Any other code only closes the dialog.
                    int code = parserJsonCode(jsonStr);
                    switch (code) {
                        case 1:
                            JSONObject json = new JSONObject(jsonStr);
                            String userStr = json.getString("user");
                            // getString throws JSONException if the user field is missing, which
                            // skips the event, the save and the view update.
                            final User user = JSON.parseObject(userStr, User.class);
                            //通过EventBus发送用户信息
                            EventBus.getDefault().post(user, "ChangeUserInfoSuccess");

                            //保存到用户配置文件中
                            SharedPreferences.Editor editor = mSetting.edit();
                            // setUserInfo reads these preference keys back through
                            // UserManager.getUser, so the two must stay in step.
                            editor.putString(UserManager.NICKNAME, user.getNickname());
                            editor.putString(UserManager.GENDER, user.getGender());
                            editor.putString(UserManager.AREA, user.getArea());
                            editor.putString(UserManager.SIGN_NOTE, user.getSign_note());
                            editor.putString(UserManager.AVATAR, user.getAvatar());
                            // commit writes synchronously, so the values are already stored when
                            // setUserInfo reads them just after.
                            editor.commit();

                            setUserInfo();

                            break;
                        case 0:
                            String msg = getReturnInfo(jsonStr);
                            Log.e(TAG, "获取用户信息失败 >> " + msg);
                            TipsUtil.getInstance().closeNetProgressDialog();
                            break;
                        default:
                            TipsUtil.getInstance().closeNetProgressDialog();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    TipsUtil.getInstance().closeNetProgressDialog();
                }
            }

            @Override
            public void onError(Exception e) {
                TipsUtil.getInstance().closeNetProgressDialog();
                e.printStackTrace();
            }
        });
    }

    /**
     * Only marks the profile as stale. The reload happens in the next onStart, and the boolean
     * payload is not read.
     */
    @Subscriber(tag = "onEditUserInfoSuccess")
    private void onEditUserInfoSuccess(boolean isSuccess){
        needGetUserInfo = true;
    }

    private void setUserInfo() {
        User user = UserManager.getUser(mSetting);
        imageLoader.displayImage(user.getAvatar(), imgPortrait);
        txtUserName.setText(user.getNickname());
        // Gender code "2" selects the female icon and any other value the male icon. getGender
        // must not return null here.
        if (user.getGender().equals("2"))
            imgUserGender.setImageResource(R.drawable.ic_gender_female);
        else
            imgUserGender.setImageResource(R.drawable.ic_gender_male);

        txtSignNote.setText(user.getSign_note());
    }

    /**
     * Bound by ViewUtils.inject in onCreateView. Each of these click handlers only opens its
     * activity.
     */
    @OnClick(R.id.order_view)
    public void goOrderClick(View view) {
        startActivity(new Intent(getActivity(), MyOrderActivity.class));
    }

    @OnClick(R.id.coupon_view)
    public void goCouponClick(View view) {
        startActivity(new Intent(getActivity(), MyCouponActivity.class));
    }

    @OnClick(R.id.address_view)
    public void goAddressListClick(View view) {
        startActivity(new Intent(getActivity(), AddressListActivity.class));
    }
}
