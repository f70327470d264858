/*
 * Singleton front end that routes requests to one of two backends: Volley for ICallback calls, and
 * xUtils for blocking or RequestCallBack calls. getInstance records the chosen type in shared
 * static state and creates that backend lazily. Each getData method then throws a RuntimeException
 * unless the most recently recorded type matches its backend. Callers must therefore call
 * getInstance with the matching type right before each request, as BaseAsyncTask does.
 */
package yus.net.old;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.IOException;
import java.util.Map;

public class NetworkEngine {
	public enum NetMethodType {
		Volley, Xutils
	}

	private static NetworkEngine instance;// 单例模式
	/**
	 * Overwritten by every getInstance call, so it holds the last caller's choice for every user
	 * of the single instance.
	 */
	private static NetMethodType netMethodType;
	/**
	 * Each backend is built once, with the first Context passed for its type; later Contexts are
	 * ignored.
	 */
	private static VolleyNetMethodImpl volleyImpl;
	private static XutilsNetMethodImpl xutilImpl;

	private NetworkEngine() {

	}

	public static NetworkEngine getInstance(Context context,
			NetMethodType mtype) {
		netMethodType = mtype;
		if (instance == null)
			instance = new NetworkEngine();

		switch (mtype) {
		case Xutils:
			if (xutilImpl == null)
				xutilImpl = new XutilsNetMethodImpl(context);
			break;

		case Volley:
			if (volleyImpl == null) {
				volleyImpl = new VolleyNetMethodImpl(context);
			}
			break;
		}
		return instance;
	}

	public String getData4XutilGet(String sUrl,
			Map<String, String> paramsMap) throws HttpException, IOException {
		if (netMethodType != NetMethodType.Xutils) {
			throw new RuntimeException("NetworkEngine.getInstance()方法，传递参数有误,请统一参数");
		}
		return xutilImpl.networkGet(sUrl, paramsMap);
	}

	public void getData4XutilGet(String sUrl,
			Map<String, String> paramsMap, RequestCallBack<String> callBack) {
		if (netMethodType != NetMethodType.Xutils) {
			throw new RuntimeException("NetworkEngine.getInstance()方法，传递参数有误,请统一参数");
		}
		xutilImpl.networkGet(sUrl, paramsMap, callBack);
	}

	public void getData4XutilPost(String url,
			Map<String, String> paramsMap, RequestCallBack<String> callback) {
		if (netMethodType != NetMethodType.Xutils) {
			throw new RuntimeException("NetworkEngine.getInstance()方法,传递参数有误,请统一参数");
		}
		xutilImpl.networkPost(url, paramsMap, callback);
	}

	/**
	 * Blocking variant: it returns the body string and passes HttpException and IOException on to
	 * the caller.
	 */
	public String getData4XutilPost(String url,
			Map<String, String> paramsMap) throws HttpException, IOException {
		if (netMethodType != NetMethodType.Xutils) {
			throw new RuntimeException("NetworkEngine.getInstance()方法,传递参数有误,请统一参数");
		}
		return xutilImpl.networkPost(url, paramsMap);
	}

	public void getData4VolleyGet(String sUrl,
			Map<String, String> paramsMap, INetMethod.ICallback callback) {
		if (netMethodType != NetMethodType.Volley) {
			throw new RuntimeException("NetworkEngine.getInstance()方法，传递参数有误,请统一参数");
		}
		volleyImpl.networkGet(sUrl, paramsMap, callback);
	}

	public void getData4VolleyPost(String sUrl,
			Map<String, String> paramsMap, INetMethod.ICallback callback) {
		if (netMethodType != NetMethodType.Volley) {
			throw new RuntimeException("NetworkEngine.getInstance()方法，传递参数有误,请统一参数");
		}
		volleyImpl.networkPost(sUrl, paramsMap, callback);
	}
}
