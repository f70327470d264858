/*
 * xUtils backend with blocking and callback-based GET and POST; each call uses a new HttpUtils
 * with a 30-second timeout. GET puts the parameters on the URL and sends an empty RequestParams.
 * POST adds them as body parameters and sends to the URL as given. The blocking variants throw
 * HttpException or IOException and must run off the main thread, as BaseAsyncTask's worker does.
 */
package yus.net.old;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.Map;

public class XutilsNetMethodImpl {
	private final String TAG = "HttpUrl";
	private Context context;
	private SharedPreferences sp;

	public XutilsNetMethodImpl(Context context) {
		this.context = context;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void networkGet(String sUrl, Map<String, String> paramsMap,
			RequestCallBack<String> callback) {
		// params stays empty, because the map entries go into the URL on the next line.
		RequestParams params = new RequestParams();
		sUrl = addParams2URL(sUrl, paramsMap);
		Log.v(TAG, sUrl);

		HttpUtils xUtils = new HttpUtils();
		xUtils.configTimeout(30 * 1000);

		// With a null map the URL is sent without a params object; otherwise the empty params
		// object is passed along.
		if (paramsMap == null)
			xUtils.send(HttpRequest.HttpMethod.GET, sUrl, callback);
		else
			xUtils.send(HttpRequest.HttpMethod.GET, sUrl, params, callback);
	}

	public String networkGet(String sUrl, Map<String, String> paramsMap)
			throws HttpException, IOException {
		RequestParams params = new RequestParams();
		sUrl = addParams2URL(sUrl, paramsMap);
		Log.v(TAG, sUrl);

		HttpUtils xUtils = new HttpUtils();
		xUtils.configTimeout(30 * 1000);
		ResponseStream rsStream;
		// A null map selects the overload that takes params; a non-null map is already on the URL,
		// so that branch sends without params. Both branches use GET.
		if (paramsMap == null) {
			rsStream = xUtils.sendSync(HttpRequest.HttpMethod.GET, sUrl, params);
			return rsStream.readString();
		} else {
			rsStream = xUtils.sendSync(HttpRequest.HttpMethod.GET, sUrl);
			return rsStream.readString();
		}
	}

	public void networkPost(String url, Map<String, String> paramsMap,
			RequestCallBack<String> callback) {
		Log.v(TAG, addParams2URL(url, paramsMap));

		RequestParams params = new RequestParams();
		// A null map gives an empty body; each entry becomes one form field.
		if (paramsMap != null)
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				params.addBodyParameter(entry.getKey(), entry.getValue());
			}

		HttpUtils xUtils = new HttpUtils();
		xUtils.configTimeout(30 * 1000);
		xUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
	}

	// 同步post请求
	public String networkPost(String url, Map<String, String> paramsMap)
			throws HttpException, IOException {
		Log.v(TAG, addParams2URL(url, paramsMap));

		RequestParams params = new RequestParams();
		if (paramsMap != null)
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				params.addBodyParameter(entry.getKey(), entry.getValue());
			}

		HttpUtils xUtils = new HttpUtils();
		xUtils.configTimeout(30 * 1000);
		// sendSync blocks until the server responds, and readString reads the whole body into one
		// string.
		ResponseStream rsStream = xUtils
				.sendSync(HttpRequest.HttpMethod.POST, url, params);
		return rsStream.readString();
	}

	/**
	 * 把parames添加入URL
	 */
	private String addParams2URL(String sUrl, Map<String, String> paramsMap) {
		// A null map returns the URL unchanged. Otherwise each entry adds "&key=value", so "u?a=1"
		// with {b=2} becomes "u?a=1&b=2".
		StringBuffer sb = new StringBuffer(sUrl);
		if (paramsMap != null)
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				sb.append("&");
				sb.append(entry.getKey());
				sb.append("=");
				sb.append(entry.getValue());
			}

		return sb.toString();
	}
}
