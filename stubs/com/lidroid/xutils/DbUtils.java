// Stand-in for xUtils 2's DbUtils, on Android's SQLite. An entity class is a table (class name with
// '.' -> '_'), made on first save from its declared non-static fields of type String, int, long,
// boolean, float, double (or their wrappers). A field named id is the primary key (AUTOINCREMENT
// when int/long, then left out of inserts); without one the first declared field is the primary key,
// so saving a second row with the same value throws DbException. Values go in as SQL parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DbUtils {

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private final SQLiteDatabase database;
	private boolean allowTransaction;
	private boolean debug;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context) {
		return create(context, "xUtils.db", 1, null);
	}

	/**
	 * Each call opens a new DbUtils on the database, unlike xUtils, which keeps one instance per
	 * database name and returns it again.
	 */
	public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		DbUtils db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
		int oldVersion = db.database.getVersion();
		if (oldVersion != dbVersion) {
			// With no listener, a changed version only stores the new number and keeps every
			// table. xUtils instead drops all tables of the database in that case.
			if (oldVersion != 0 && listener != null)
				listener.onUpgrade(db, oldVersion, dbVersion);
			db.database.setVersion(dbVersion);
		}
		return db;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public void save(Object entity) throws DbException {
		try {
			insert(entity);
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}

	public void saveBindingIdAll(List<?> entities) throws DbException {
		if (entities.isEmpty())
			return;
		begin();
		try {
			for (Object entity : entities) {
				long rowId = insert(entity);
				Field key = key(columns(entity.getClass()));
				if (autoIncrement(key))
					key.set(entity, key.getType() == int.class || key.getType() == Integer.class ? (Object) (int) rowId : rowId);
			}
			success();
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		} finally {
			end();
		}
	}

	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> type = selector.entityType;
		try {
			if (!tableExists(type))
				return null;
			WhereBuilder where = selector.whereBuilder;
			String sql = "SELECT * FROM \"" + table(type) + "\"" + (where == null ? "" : " WHERE " + where.sql);
			debug(sql);
			List<T> list = new ArrayList<>();
			try (Cursor cursor = database.rawQuery(sql, where == null ? null : where.args)) {
				while (cursor.moveToNext()) {
					@SuppressWarnings("unchecked")
					T entity = (T) type.getDeclaredConstructor().newInstance();
					for (Field f : columns(type)) {
						int i = cursor.getColumnIndex(f.getName());
						if (i >= 0 && !cursor.isNull(i))
							f.set(entity, read(cursor, i, f.getType()));
					}
					list.add(entity);
				}
			}
			return list;
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}

	/** Updates the row with the entity's key: the given columns, or all the others when none are given. */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		try {
			Class<?> type = entity.getClass();
			if (!tableExists(type))
				return;
			List<Field> columns = columns(type);
			Field key = key(columns);
			List<String> names = Arrays.asList(updateColumnNames);
			ContentValues values = new ContentValues();
			for (Field f : columns)
				if (!f.equals(key) && (names.isEmpty() || names.contains(f.getName())))
					values.putObject(f.getName(), f.get(entity));
			database.update("\"" + table(type) + "\"", values, keyWhere(key), keyArgs(key, entity));
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}

	public void updateAll(List<?> entities, String... updateColumnNames) throws DbException {
		begin();
		try {
			for (Object entity : entities)
				update(entity, updateColumnNames);
			success();
		} finally {
			end();
		}
	}

	public void delete(Object entity) throws DbException {
		try {
			Class<?> type = entity.getClass();
			Field key = key(columns(type));
			if (tableExists(type))
				database.delete("\"" + table(type) + "\"", keyWhere(key), keyArgs(key, entity));
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		try {
			if (tableExists(entityType))
				database.delete("\"" + table(entityType) + "\"", whereBuilder.sql, whereBuilder.args);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		try {
			if (tableExists(entityType))
				database.delete("\"" + table(entityType) + "\"", null, null);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void dropTable(Class<?> entityType) throws DbException {
		try {
			exec("DROP TABLE IF EXISTS \"" + table(entityType) + "\"");
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/** Inserts the entity, making its table first if needed; returns the new row id. */
	private long insert(Object entity) throws ReflectiveOperationException {
		Class<?> type = entity.getClass();
		List<Field> columns = columns(type);
		Field key = key(columns);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table(type) + "\" (");
		ContentValues values = new ContentValues();
		for (Field f : columns) {
			sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
			if (f.equals(key))
				sql.append(autoIncrement(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			sql.append(',');
			if (!f.equals(key) || !autoIncrement(f))
				values.putObject(f.getName(), f.get(entity));
		}
		sql.setCharAt(sql.length() - 1, ')');
		exec(sql.toString());
		return database.insertOrThrow("\"" + table(type) + "\"", null, values);
	}

	private void exec(String sql) {
		debug(sql);
		database.execSQL(sql);
	}

	private void debug(String sql) {
		if (debug)
			Log.d("DbUtils", sql);
	}

	private void begin() {
		if (allowTransaction)
			database.beginTransaction();
	}

	private void success() {
		if (allowTransaction)
			database.setTransactionSuccessful();
	}

	private void end() {
		if (allowTransaction)
			database.endTransaction();
	}

	private boolean tableExists(Class<?> type) {
		try (Cursor c = database.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { table(type) })) {
			return c.moveToFirst();
		}
	}

	private static String table(Class<?> type) {
		return type.getName().replace('.', '_');
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<>();
		for (Field f : type.getDeclaredFields())
			if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())
					&& sqlType(f.getType()) != null) {
				f.setAccessible(true);
				list.add(f);
			}
		return list;
	}

	private static Field key(List<Field> columns) {
		for (Field f : columns)
			if (f.getName().equals("id"))
				return f;
		return columns.get(0);
	}

	private static boolean autoIncrement(Field key) {
		Class<?> t = key.getType();
		return key.getName().equals("id") && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
	}

	private static String keyWhere(Field key) {
		return "\"" + key.getName() + "\" = ?";
	}

	private static String[] keyArgs(Field key, Object entity) throws IllegalAccessException {
		return new String[] { String.valueOf(key.get(entity)) };
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class)
			return "TEXT";
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class
				|| t == Boolean.class)
			return "INTEGER";
		if (t == float.class || t == Float.class || t == double.class || t == Double.class)
			return "REAL";
		return null;
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == int.class || t == Integer.class)
			return c.getInt(i);
		if (t == long.class || t == Long.class)
			return c.getLong(i);
		if (t == boolean.class || t == Boolean.class)
			return c.getInt(i) != 0;
		if (t == float.class || t == Float.class)
			return c.getFloat(i);
		if (t == double.class || t == Double.class)
			return c.getDouble(i);
		return c.getString(i);
	}
}
