// Stand-in for xUtils 2's WhereBuilder: one "column op ?" condition and its value for DbUtils.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {

	public final String sql;
	public final String[] args;

	private WhereBuilder(String column, String op, Object value) {
		sql = "\"" + column + "\" " + op + " ?";
		// An IN or BETWEEN list becomes one String.valueOf text here; xUtils 2 expands it into a
		// list.
		args = new String[] { String.valueOf(value) };
	}

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder(column, op, value);
	}
}
