/*
 * Shows one delivery address received under the "domain_address" extra and offers editing it,
 * deleting it and making it the default. The header's right button reopens AddressAddActivity with
 * the same Address, which puts that screen in edit mode. On success that screen posts the edited
 * object under "onEditAddress"; onEditNewAddress stores it, and onStart redraws the text views
 * when this screen returns to the front. Delete and set-default each send the address id to the
 * server and, on return code 1, post that id under their own tag and finish.
 */
package yus.app.shiyan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.app.shiyan.entity.Address;
import yus.dialog.TipsUtil;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;
import yus.utils.ToastUtil;

/**
 * 收货地址详情页
 */
public class AddressDetailActivity extends BaseActivity
{
    @ViewInject(R.id.txt_aad_name)     private TextView txtName;
    @ViewInject(R.id.txt_aad_phone)    private TextView txtPhone;
    @ViewInject(R.id.txt_aad_address)  private TextView txtAddress;

    /**
     * Intent传递过来的数据
     */
    private Address intentAddress;

    @Override
    protected void setShowContentView(Bundle savedInstanceState)
    {
        setContentView(R.layout.ac_address_detail);
        ViewUtils.inject(this);
    }

    @Override
    protected void initHeadView()
    {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("收货地址");
        ((TextView) findViewById(R.id.txt_head_right)).setText("修改");
        findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passing the current intentAddress is what makes AddressAddActivity send an
                // update instead of creating a new address.
                Intent intent = new Intent(mContext,AddressAddActivity.class);
                intent.putExtra("domain_address",intentAddress);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void bodymethod()
    {
        Intent intent = getIntent();
        // Unlike the add screen, this reads the extra without a hasExtra check, so callers must
        // always supply it; onStart dereferences it.
        intentAddress = (Address)intent.getSerializableExtra("domain_address");
    }

    @Override
    protected void onStart()
    {
        // Text is set in onStart rather than once, so an address replaced through onEditNewAddress
        // is shown when the user comes back from the edit screen.
        super.onStart();
        txtName.setText(intentAddress.getPerson());
        txtPhone.setText(intentAddress.getPhone());
        txtAddress.setText(intentAddress.getAddress());
    }

    /**
     * Receives the edited Address posted by AddressAddActivity. Only the field changes here; the
     * views update on the next onStart.
     */
    @Subscriber(tag = "onEditAddress")
    private void onEditNewAddress(Address address)
    {
        intentAddress = address;
    }

    /**
     * 删除收货地址
     * @param v
     */
    @OnClick(R.id.btn_del_address)
    public void deleteAddressClick(View v)
    {
        Map<String,String> params=new HashMap<>();
        // Only the address id is sent; the user id is not part of this request.
        params.put("addressId",intentAddress.getId());
        NetworkEngine engine=NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyGet("http://203.0.113.10/api.php/?method=deleteAddress", params, new INetMethod.ICallback()
        {
            @Override
            public void onSuccess(String jsonStr)
            {
                Log.e(TAG, "json结果 ： " + jsonStr);
                int returnCode= getReturnCode(jsonStr);
                switch (returnCode)
                {
                    case 1:
                        // The posted id lets AddressListActivity remove the matching row without
                        // reloading from the server.
                        EventBus.getDefault().post(intentAddress.getId(), "onDeleteAddress");
                        finish();
                        break;
                    default:
                        String returnInfo= getReturnInfo(jsonStr);
                        ToastUtil.showShort(mContext, returnInfo);

                        break;
                }
                TipsUtil.getInstance().closeNetProgressDialog();
            }

            @Override
            public void onError(Exception e) {
                TipsUtil.getInstance().closeNetProgressDialog();
                e.printStackTrace();
            }
        });
    }


    /**
     * 设置为默认收货地址
     * @param v
     */
    @OnClick(2131492934)
    public void defaultReceiveAddressClick(View v)
    {
        // The progress dialog is shown before the request and closed in both callbacks.
        TipsUtil.getInstance().showNetProgressDialog(this, "正在设置默认地址");
        Map<String,String> params=new HashMap<>();
        params.put("addressId",intentAddress.getId());
        // An is_default of "1" marks this address as the default. The request goes to the same
        // update endpoint the edit screen uses, with only these two parameters.
        params.put("is_default","1");

        NetworkEngine engine=NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyGet("http://203.0.113.10/api.php/?method=updateAddress", params, new INetMethod.ICallback()
        {
            @Override
            public void onSuccess(String jsonStr)
            {
                Log.e(TAG, "json结果 ： " + jsonStr);
                int returnCode= getReturnCode(jsonStr);
                switch (returnCode)
                {
                    case 1:
                        // The list screen uses this id to set this entry's flag to "1" and every
                        // other entry's to "0", then re-sorts.
                        EventBus.getDefault().post(intentAddress.getId(),"onSetDefaultSuccess");
                        finish();
                        break;
                    default:
                        String returnInfo= getReturnInfo(jsonStr);
                        ToastUtil.showShort(mContext, returnInfo);
                        break;
                }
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
