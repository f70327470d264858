/*
 * Lets the user enter a recipient name, phone and detailed address and sends them to the server,
 * either as a new address or as an update to one passed in by Intent. When an Address arrives
 * under the "domain_address" extra, bodymethod stores it and onStart prefills the three fields
 * from it. Its presence then selects the update endpoint and supplies the addressId. After the
 * server answers with code 1, the activity posts an EventBus event so the list and detail screens
 * can refresh, then finishes.
 */
package yus.app.shiyan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.app.shiyan.entity.Address;
import yus.app.shiyan.manager.UserManager;
import yus.dialog.TipsUtil;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;
import yus.utils.ToastUtil;

public class AddressAddActivity extends BaseActivity
{
    @ViewInject(R.id.edit_aaa_name)
    private EditText editName;

    @ViewInject(R.id.edit_aaa_phone)
    private EditText editPhone;

    @ViewInject(R.id.edit_aaa_address)
    private EditText editAddress;

    /**
     * Intent传递过来的数据
     */
    private Address intentAddress;

    @Override
    protected void setShowContentView(Bundle savedInstanceState)
    {
        setContentView(R.layout.ac_address_add);
        ViewUtils.inject(this);
    }

    @Override
    protected void initHeadView()
    {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("新建收货地址");
    }

    @Override
    protected void bodymethod()
    {
        Intent intent = getIntent();
        // The extra is optional. Opening without it, as the list screen's add button does, leaves
        // intentAddress null, which means create mode.
        if (intent.hasExtra("domain_address"))
        {
            intentAddress = (Address) intent.getSerializableExtra("domain_address");
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs on every start, so in edit mode the fields are refilled from intentAddress whenever
        // the activity comes back to the foreground.
        if (intentAddress != null)
        {
            editName.setText(intentAddress.getPerson());
            editPhone.setText(intentAddress.getPhone());
            editAddress.setText(intentAddress.getAddress());
        }
    }


    /**
     * 提交新的地址  到 服务器
     * @param v
     */
    @OnClick(R.id.btn_aaa)
    public void okClick(View v)
    {
        // Values are trimmed, so input made only of spaces counts as empty in the checks below.
        String name = editName.getText().toString().trim();
        String  phone = editPhone.getText().toString().trim();
        String  address = editAddress.getText().toString().trim();
        // Checks run in the order name, phone, address. Only the first empty field gets a tip, and
        // nothing is submitted.
        if (TextUtils.isEmpty(name))
        {
            TipsUtil.getInstance().showShortTips(this, "请输入姓名" );
        }
        else if (TextUtils.isEmpty(phone))
        {
            TipsUtil.getInstance().showShortTips(this, "请输入电话" );
        }
        else if (TextUtils.isEmpty(address))
        {
            TipsUtil.getInstance().showShortTips(this, "请输入详细地址" );
        }
        else
        {
            // A null intentAddress means create mode and calls the add endpoint. Otherwise the
            // update endpoint is used, and submitAddress2Server recognises it by comparing the URL
            // string.
            if (intentAddress == null)
            {
                TipsUtil.getInstance().showNetProgressDialog(this, "正在提交新地址");
                submitAddress2Server("http://203.0.113.10/api.php/?method=addAddress", name, phone, address);
            }
            else
            {
                TipsUtil.getInstance().showNetProgressDialog(this, "正在提交新地址");
                submitAddress2Server("http://203.0.113.10/api.php/?method=updateAddress", name, phone, address);
            }
        }
    }

    /**
     * Builds the query parameters from the current user id and the entered fields and sends them
     * as a Volley GET. The progress dialog opened by the caller is closed in both callbacks.
     */
    private void submitAddress2Server(String url, final String name, final String phone, final String addressStr)
    {
        Map<String,String> params=new HashMap<>();
        params.put("uid", "" + UserManager.getUserID(mSetting));
        try
        {
            // Each value is percent-encoded as UTF-8 before going into the map; for example, a
            // space becomes "+". Every Java platform must support UTF-8, so the catch below is not
            // expected to run.
            params.put("address", URLEncoder.encode(addressStr, "utf-8"));
            params.put("person", URLEncoder.encode(name, "utf-8"));
            params.put("phone", URLEncoder.encode(phone, "utf-8"));
            // The addressId is added only when the URL equals the update endpoint string exactly.
            // That happens only in edit mode, where intentAddress is non-null.
            if ("http://203.0.113.10/api.php/?method=updateAddress".equals(url))
            {
                params.put("addressId", intentAddress.getId());
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        NetworkEngine engine=NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyGet(url, params, new INetMethod.ICallback()
        {
            @Override
            public void onSuccess(String jsonStr)
            {
                Log.e(TAG, "json结果 ： " + jsonStr);
                // A return code of 1 is treated as success. Any other code shows the server's
                // message and keeps the screen open with the entered values.
                int returnCode= getReturnCode(jsonStr);
                switch (returnCode)
                {
                    case 1:
                        // In create mode a new Address is built locally from the entered values,
                        // but only a boolean is posted. The list reacts by reloading from the
                        // server on its next start.
                        if (intentAddress == null)
                        {
                            intentAddress = new Address();
                            intentAddress.setPerson(name);
                            intentAddress.setPhone(phone);
                            intentAddress.setAddress(addressStr);
                            EventBus.getDefault().post(true, "onAddNewAddress");
                        }
                        else
                        {
                            // In edit mode the object received from the Intent is updated in place
                            // and posted under "onEditAddress". The detail screen takes it as its
                            // new data, and the list copies its fields into the entry with the
                            // same id.
                            intentAddress.setPerson(name);
                            intentAddress.setPhone(phone);
                            intentAddress.setAddress(addressStr);
                            EventBus.getDefault().post(intentAddress, "onEditAddress");
                        }
                        finish();
                        break;
                    default:
                        String returnInfo= getReturnInfo(jsonStr);
                        ToastUtil.showShort(mContext, returnInfo);

                        break;
                }
                // Closing here covers both the success path and the server-message path.
                TipsUtil.getInstance().closeNetProgressDialog();
            }

            @Override
            public void onError(Exception e) {
                // On a network failure the dialog is closed and the entered values stay in the
                // fields.
                TipsUtil.getInstance().closeNetProgressDialog();
                e.printStackTrace();
            }
        });
    }

}
