// Stand-in for xUtils 2's DbException: a failed DbUtils operation, with the SQLite error as cause.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
