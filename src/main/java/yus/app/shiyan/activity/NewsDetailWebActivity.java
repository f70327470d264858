package yus.app.shiyan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.app.shiyan.entity.News;
import yus.app.shiyan.manager.UserManager;
import yus.dialog.TipsUtil;
import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;
import yus.utils.ToastUtil;

/**
 * 资讯详情 和web页面
 * <p>
 * have 联网操作
 */
public class NewsDetailWebActivity extends BaseActivity {

    @ViewInject(R.id.txt_news_nice)
    private TextView txtNice;
    @ViewInject(R.id.txt_news_talk)
    private TextView txtTalk;
    @ViewInject(R.id.webview)
    private WebView webView;
    /**
     * Set from the intent in bodymethod and read by every handler, so the screen requires
     * "domain_news" to hold a News; without it the first getter call throws.
     */
    private News intentNews;

    @Override
    protected void setShowContentView(Bundle savedInstanceState) {
        setContentView(R.layout.ac_news_detail_web);
        ViewUtils.inject(this);
    }

    @Override
    protected void initHeadView() {
        findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_head_middle)).setText("资讯详情");
    }

    @Override
    protected void bodymethod() {
        intentNews = (News) getIntent().getSerializableExtra("domain_news");


        txtNice.setText("赞:" + intentNews.getPraise_num());
        txtTalk.setText("评论:" + intentNews.getComment_num());


        // Closed by the chrome client below once loading progress reaches 100.
        TipsUtil.getInstance().showNetProgressDialog(this, null);
        //启用支持Javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Intermediate progress values are ignored, so the dialog stays until the page has
                // fully loaded.
                if (newProgress == 100) {
                    TipsUtil.getInstance().closeNetProgressDialog();
                }
            }
        });
        webView.loadUrl("http://"+intentNews.getShareUrl());
    }

    /**
     * 点赞
     */
    @OnClick(R.id.txt_news_nice)
    public void newsNiceClick(View v) {
        // equals is called on getIsPraised(), so that value must be non-null. "1" means already
        // liked, and then only a dialog is shown with no request.
        if(intentNews.getIsPraised().equals("1")){
            TipsUtil.getInstance().showConfirmDialog(this,"请不要重复点赞");
        }else {
            Map<String, String> params = new HashMap<>();
            // Concatenating with "" turns the user id into the string the parameter map requires.
            params.put("uid", "" + UserManager.getUserID(mSetting));
            params.put("newsId", intentNews.getId());
            NetworkEngine engine = NetworkEngine.getInstance(mContext, NetworkEngine.NetMethodType.Volley);
            engine.getData4VolleyGet("http://203.0.113.10/api.php/?method=praiseNews", params, new INetMethod.ICallback() {
                @Override
                public void onSuccess(String jsonStr) {
                    Log.e(TAG, "json结果 ： " + jsonStr);
                    int returnCode = getReturnCode(jsonStr);
                    switch (returnCode) {
                        case 1: {
                            // Only the label changes, not the News praise count. For example, "12"
                            // displays "赞:13". Because isPraised becomes "1", later taps never
                            // reach this code again.
                            String praise_num = intentNews.getPraise_num();
                            int niceNum = Integer.parseInt(praise_num);
                            txtNice.setText("赞:" + (niceNum + 1));
                            intentNews.setIsPraised("1");
                            break;
                        }
                        default: {
                            String returnInfo = getReturnInfo(jsonStr);
                            ToastUtil.showShort(mContext, returnInfo);
                            break;
                        }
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


    /**
     * 评论
     */
    @OnClick(R.id.txt_news_talk)
    public void newsTalkClick(View v) {
        Intent intent = new Intent(mContext, NewsTalkListActivity.class);
        // The same News object travels on as a Serializable extra under the key this screen read
        // it from.
        intent.putExtra("domain_news", intentNews);
        startActivity(intent);
    }
}
