/*
 * Volley backend. GET folds the parameters into the URL, and POST sends them as form fields. Both
 * queue a StringRequest and hand the response string or the VolleyError to the ICallback. Neither
 * method blocks; results arrive through the listeners.
 */
package yus.net.old;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class VolleyNetMethodImpl implements INetMethod {
	private Context context;
	private SharedPreferences sp;
	private int SOCKET_TIMEOUT = 30 * 1000;// 超时时间毫秒

	public VolleyNetMethodImpl(Context context) {
		this.context = context;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public void networkGet(String sUrl, Map<String, String> paramsMap,
			final ICallback callback) {
		// A null map becomes empty, so the URL goes out unchanged.
		if (paramsMap == null) {
			paramsMap = new HashMap<String, String>();
		}
		if (paramsMap != null) {
			sUrl = addParams2URL(sUrl, paramsMap);
		}
		Log.e(TAG, sUrl);

		RequestQueue mQueue = VolleyRequestQueueFactory.getInstance()
				.getRequestQueue(context);
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				sUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						callback.onSuccess(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onError(error);
					}
				});
		mQueue.add(stringRequest);
	}

	@Override
	public void networkPost(final String sUrl,
			final Map<String, String> paramsMap,final ICallback callback) {
		// Logs the URL with the parameters appended, for inspection only; the request itself goes
		// to sUrl with the parameters in the body.
		Log.e(TAG, addParams2URL(sUrl, paramsMap));
		RequestQueue mQueue = VolleyRequestQueueFactory.getInstance()
				.getRequestQueue(context);
		Response.Listener<String> mLis = new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				callback.onSuccess(result);
			}
		};
		Response.ErrorListener mErrorLis = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error);
			}
		};
		StringRequest request = new StringRequest(Request.Method.POST,
				sUrl, mLis, mErrorLis) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				return headers;
			}

			// Volley encodes this map as the form body of the POST.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return paramsMap;
			}
		};
		// Uses a 30000 ms timeout, one retry and multiplier 1.0. After a timeout, the retry waits
		// 30000 + 30000 × 1.0 = 60000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT,
				1,
				1.0f));

		mQueue.add(request);
	}

	/**
	 * Appends "&key=value" for each entry, never "?", so the parameters extend a query the URL
	 * already has: "u?a=1" with {b=2} gives "u?a=1&b=2". An empty map returns the URL as is.
	 */
	private String addParams2URL(String sUrl, Map<String, String> paramsMap) {
		StringBuffer sb = new StringBuffer(sUrl);
		if (paramsMap.size() == 0) {
			return sb.toString();
		}
		for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
			sb.append("&");
			sb.append(entry.getKey());
			sb.append("=");
			sb.append(entry.getValue());
		}

		return sb.toString();
	}

}
