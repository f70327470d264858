/*
 * Runs a POST off the UI thread and picks the transport by whether a callback was given. Without
 * one, it blocks on a synchronous xUtils POST and returns the response string as the task result.
 * With one, it queues a Volley POST that answers through the callback. The URL is the first
 * execute argument, and the form fields come from requestParams.
 */
package yus.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

import yus.net.old.INetMethod;
import yus.net.old.NetworkEngine;

public class BaseAsyncTask extends AsyncTask<String, Void, String> {
	private Context mContext;
	private INetMethod.ICallback callBack;
	protected Map<String, String> requestParams;
	private String loadingTips;
	private boolean hideDialog;
	private String TAG = "HttpUrl";

	/**
	 * Sets a callback, so doInBackground takes the asynchronous Volley path; hideDialog stays
	 * false.
	 */
	public BaseAsyncTask(Context mContext, Map<String, String> requestParams,
			String loadingTips, INetMethod.ICallback callBack) {
		this.mContext = mContext;
		this.requestParams = requestParams;
		this.loadingTips = loadingTips;
		this.callBack = callBack;
	}

	/**
	 * No callback is set, so doInBackground runs the synchronous xUtils POST and returns its
	 * response.
	 */
	public BaseAsyncTask(Context mContext, Map<String, String> requestParams,
			String loadingTips, boolean hideDialog) {
		this.mContext = mContext;
		this.requestParams = requestParams;
		this.loadingTips = loadingTips;
		this.hideDialog = hideDialog;
	}

	/**
	 * Context and requestParams stay null, so the synchronous POST sends no form fields.
	 */
	public BaseAsyncTask(boolean hideDialog) {
		this.hideDialog = hideDialog;
	}

	@Override
	protected void onPreExecute() {
		if (!hideDialog) {
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;

		// The callback decides the transport. In both branches params[0] is the URL, so execute
		// needs at least one argument.
		if (callBack == null) {
			NetworkEngine netEngine = NetworkEngine.getInstance(
					mContext, NetworkEngine.NetMethodType.Xutils);
			try {

				// Blocks this worker thread until the response arrives. On HttpException or
				// IOException the trace is printed and null is returned.
				result = netEngine.getData4XutilPost(params[0], requestParams);// 同步请求方式
			} catch (HttpException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}
		} else {
			NetworkEngine netEngine = NetworkEngine.getInstance(
					mContext, NetworkEngine.NetMethodType.Volley);
			// Returns right after queuing, so the task result is null and the response reaches
			// callBack later.
			netEngine.getData4VolleyPost(params[0], requestParams, callBack);// 回调异步方式请求
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!hideDialog) {
				}
			}
		}, 0);
	}

	private List<BasicNameValuePair> Map2List(Map<String, String> map) {
		List<BasicNameValuePair> mBasicNamePair = new ArrayList<BasicNameValuePair>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			BasicNameValuePair mBasicValuePair = new BasicNameValuePair(
					entry.getKey(), entry.getValue());
			mBasicNamePair.add(mBasicValuePair);
		}
		return mBasicNamePair;
	}

	private String addParams2URL(String sUrl, Map<String, String> map) {
		StringBuffer sb = new StringBuffer(sUrl);

		for (Map.Entry<String, String> entry : map.entrySet()) {
			sb.append("/");
			sb.append(entry.getKey());
			sb.append("/");
			sb.append(entry.getValue());
		}

		return sb.toString();
	}
}
