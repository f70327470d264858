/*
 * Opens one shared xUtils database named by db_name, with transactions and debug logging on, and
 * hands its DbUtils to the UserHelper singleton.
 */
package yus.app.shiyan.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

import yus.utils.ADKSystemUtils;

public class DBHelper implements DbUtils.DbUpgradeListener {

	private static DBHelper dbHelper;
	private final DbUtils dbUtils;

	public static final int db_version = 1;
	public static final String db_name = "sssh";

	private DBHelper(Context context) {
		int versionCode = ADKSystemUtils.getVersionCode(context);
		// The schema version is the app's version code, so a new version code makes DbUtils call
		// onUpgrade, which changes nothing.
		dbUtils = DbUtils.create(context, db_name, versionCode, this);
		dbUtils.configAllowTransaction(true);
		dbUtils.configDebug(true);
	}

	/**
	 * Only the first call's context is used; later calls return the cached helper.
	 */
	public static DBHelper getInstance(Context context) {
		if (dbHelper == null)
			dbHelper = new DBHelper(context);
		return dbHelper;
	}

	@Override
	public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {

	}

	public UserHelper getUserHelper() {
		return UserHelper.getInstance(dbUtils);
	}

}
