/*
 * Shows one Huodong's page in a WebView and lets the user sign up for it. bodymethod reads the
 * item passed by HuodongActivity and loads its shareUrl. The header's 报名 button opens
 * HuodongSignFragment, whose OK button posts the entered name, phone and QQ on EventBus under the
 * tag submitHuoDongSign. submitHuodongSign receives that array and sends a signPromotion GET for
 * the stored item, so intentHuodong must be set before a submission arrives.
 */
package yus.app.shiyan.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.Subscriber;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.app.shiyan.entity.Huodong;
import yus.app.shiyan.manager.UserManager;
import yus.dialog.TipsUtil;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;
import yus.utils.ToastUtil;

public class HuodongDetailActivity extends BaseActivity {

    @ViewInject(R.id.webview)
    private WebView webView;

    /**
     * Set in bodymethod from the domain_huodong extra; submitHuodongSign sends its id as
     * promotionId.
     */
    private Huodong intentHuodong;

    private HuodongSignFragment huodongSignFragment;

    @Override
    protected void setShowContentView(Bundle savedInstanceState) {
        setContentView(R.layout.ac_huodong_detail);
        ViewUtils.inject(this);
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("活动详情");
        ((TextView) findViewById(R.id.txt_head_right)).setText("报名");
        findViewById(R.id.txt_head_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("tips", "");
                // A new dialog is created on each tap. It only collects input and returns it
                // through EventBus, not through this field.
                huodongSignFragment = new HuodongSignFragment();
                huodongSignFragment.setArguments(bundle);
                huodongSignFragment.show(getSupportFragmentManager(), "HuodongSignFragment");
            }
        });
    }

    @Override
    protected void bodymethod() {
        // Cast from the Serializable extra that HuodongActivity puts under the same key.
        intentHuodong = (Huodong) getIntent().getSerializableExtra("domain_huodong");

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.loadUrl("http://" + intentHuodong.getShareUrl());
    }

    /**
     * Receives the String[] that HuodongSignFragment posts under this tag: index 0 is the name, 1
     * the phone and 2 the QQ number. EventBus delivers it only while this activity is registered
     * with the default bus.
     */
    @Subscriber(tag = "submitHuoDongSign")
    private void submitHuodongSign(final String[] arr) {
        TipsUtil.getInstance().showNetProgressDialog(this, "正在报名");

        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + UserManager.getUserID(mSetting));
        params.put("promotionId", intentHuodong.getId());
        // Only the name is URL-encoded, and the one-argument encode uses the platform default
        // charset. The mobile and qq values are sent exactly as entered.
        params.put("name", URLEncoder.encode(arr[0]));
        params.put("mobile", arr[1]);
        params.put("qq", arr[2]);

        NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
        engine.getData4VolleyGet("http://203.0.113.10/api.php/?method=signPromotion", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG, "json结果 ： " + jsonStr);
                int returnCode = getReturnCode(jsonStr);
                // A code of 1 shows 报名成功; any other code toasts getReturnInfo's text. The dialog
                // is closed in both branches and on a network error.
                switch (returnCode) {
                    case 1:
                        TipsUtil.getInstance().closeNetProgressDialog();
                        TipsUtil.getInstance().showShortTips(HuodongDetailActivity.this, "报名成功");
                        break;
                    default:
                        TipsUtil.getInstance().closeNetProgressDialog();
                        String returnInfo = getReturnInfo(jsonStr);
                        ToastUtil.showShort(mContext, returnInfo);
                        break;
                }
            }

            @Override
            public void onError(Exception e) {
                TipsUtil.getInstance().closeNetProgressDialog();
                e.printStackTrace();
            }
        });
    }
}
