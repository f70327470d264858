/*
 * Lazily creates one Volley RequestQueue per process behind a synchronized singleton, built from
 * the application context so the queue holds no Activity.
 */
package yus.net.old;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的Volley请求队列
 */
public class VolleyRequestQueueFactory {

	private static VolleyRequestQueueFactory instance;
	private RequestQueue mQueue;

	public static synchronized VolleyRequestQueueFactory getInstance() {
		if (instance == null)
			instance = new VolleyRequestQueueFactory();
		return instance;
	}

	public synchronized RequestQueue getRequestQueue(Context context) {
		// Once the queue exists, the context given on later calls is ignored.
		if (mQueue == null)
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		return mQueue;
	}
}
