// Stand-in for xUtils 2's HttpRequest, which here only carries the HttpMethod names HttpUtils takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only GET and POST here; xUtils 2 also has PUT, DELETE and other methods.
		 */
		GET, POST
	}
}
