/*
 * Contract for network backends that send GET or POST requests with a parameter map and report the
 * response string or an exception through ICallback.
 */
package yus.net.old;

import java.util.Map;

public interface INetMethod {

	public interface ICallback {

		public abstract void onSuccess(String result);

		public abstract void onError(Exception e);

	}

	public static final String TAG = "HttpUrl";

	public abstract void networkGet(String sUrl,
			Map<String, String> paramsMap, ICallback callback);

	public abstract void networkPost(String sUrl,
			Map<String, String> paramsMap, ICallback callBack);
}
