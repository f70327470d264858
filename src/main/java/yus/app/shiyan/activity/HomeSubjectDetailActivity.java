/*
 * Shows a web page, taking its address from the String_url extra and an optional header title from
 * String_title. initHeadView stores the address in intentUrl, and bodymethod depends on it having
 * run first. A progress dialog opens before loading and closes when the page reports full progress
 * or when no address was given.
 */
package yus.app.shiyan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import yus.app.shiyan.R;
import yus.app.shiyan.base.BaseActivity;
import yus.dialog.TipsUtil;

/**
 * 专题详情-Web
 */
public class HomeSubjectDetailActivity extends BaseActivity {
	@ViewInject(R.id.webview)
	private WebView webView;
	private String intentUrl;
	
	@Override
	protected void setShowContentView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_home_subject_detail);
		ViewUtils.inject(this);
	}

	@Override
	protected void initHeadView() {
		Intent intent = getIntent();
		intentUrl = intent.getStringExtra("String_url");
		Log.e(TAG, "intentUrl >> "+intentUrl);
		// Without a title extra, the header text is cleared.
		if(intent.hasExtra("String_title")){
			((TextView)findViewById(R.id.txt_head_middle)).setText(intent.getStringExtra("String_title"));
		}else{
			((TextView)findViewById(R.id.txt_head_middle)).setText("");
		}
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
	}

	@Override
	protected void bodymethod() {
		TipsUtil.getInstance().showNetProgressDialog(this, null);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link followed inside the page is loaded in this same WebView.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress values below 100 are ignored; the dialog closes only once the page is
				// fully loaded.
				if(newProgress==100){
					TipsUtil.getInstance().closeNetProgressDialog();
				}
			}
		});
		if (intentUrl == null) {
			// 没有网址（列表项的网址为空）：不加载，关闭加载框
			TipsUtil.getInstance().closeNetProgressDialog();
		} else if (!intentUrl.contains("http")) {
			// An address without "http" anywhere gets that scheme prefixed, so a bare host and
			// path loads over http; one already containing it, https included, loads as given.
			webView.loadUrl("http://"+intentUrl);
		} else {
			webView.loadUrl(intentUrl);
		}
	}
}
