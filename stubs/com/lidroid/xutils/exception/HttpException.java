// Stand-in for xUtils 2's HttpException: a failed request (I/O error or a status of 300 and up).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
