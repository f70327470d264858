// Stand-in for xUtils 2's HttpUtils, over HttpURLConnection (so the JVM's http.proxyHost/Port apply).
// GET puts the params in the query; POST sends them as a form, multipart when one is a File.
// send() works on a background thread and answers the String body on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Where xUtils's send returns an HttpHandler through which a request can be cancelled, send here
 * returns nothing, so a started request cannot be stopped; each request is also made only once,
 * without the retries xUtils applies after a failed attempt.
 */
public class HttpUtils {

	private int timeout = 15 * 1000;

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	@SuppressWarnings("unchecked")
	public <T> void send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		Handler main = new Handler(Looper.getMainLooper());
		// A fresh thread serves each call, whereas xUtils runs requests on a shared executor with
		// a bounded number of threads.
		new Thread(() -> {
			try {
				T result = (T) sendSync(method, url, params).readString();
				main.post(() -> callBack.onSuccess(new ResponseInfo<T>(result)));
			} catch (HttpException | IOException e) {
				HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
				main.post(() -> callBack.onFailure(error, error.getMessage()));
			}
		}).start();
	}

	public ResponseStream sendSync(HttpMethod method, String url) throws HttpException {
		return sendSync(method, url, null);
	}

	public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
		List<Map.Entry<String, Object>> list = params == null
				? Collections.<Map.Entry<String, Object>>emptyList() : params.bodyParams;
		try {
			if (method == HttpMethod.GET && !list.isEmpty())
				url += (url.contains("?") ? "&" : "?") + form(list);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST) {
				byte[] body;
				boolean multipart = false;
				for (Map.Entry<String, Object> e : list)
					multipart |= e.getValue() instanceof File;
				if (multipart) {
					String boundary = "----xutils" + System.nanoTime();
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					body = multipart(list, boundary);
				} else {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					body = form(list).getBytes(StandardCharsets.UTF_8);
				}
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body);
				}
			}
			int code = conn.getResponseCode();
			if (code >= 300)
				throw new HttpException(code + " " + conn.getResponseMessage());
			return new ResponseStream(conn.getInputStream());
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}

	private static String form(List<Map.Entry<String, Object>> list) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : list)
			sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		return sb.toString();
	}

	private static byte[] multipart(List<Map.Entry<String, Object>> list, String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> e : list) {
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
			if (e.getValue() instanceof File) {
				File file = (File) e.getValue();
				out.write((head + "; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				out.write(Files.readAllBytes(file.toPath()));
			} else {
				out.write((head + "\r\n\r\n" + e.getValue()).getBytes(StandardCharsets.UTF_8));
			}
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}
}
