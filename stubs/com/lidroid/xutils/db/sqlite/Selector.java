// Stand-in for xUtils 2's Selector: the entity class and an optional condition for DbUtils.findAll.
package com.lidroid.xutils.db.sqlite;

public class Selector {

	public final Class<?> entityType;
	public WhereBuilder whereBuilder;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String column, String op, Object value) {
		whereBuilder = WhereBuilder.b(column, op, value);
		return this;
	}
}
