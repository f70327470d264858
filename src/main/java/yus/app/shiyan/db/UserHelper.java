package yus.app.shiyan.db;

import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import yus.app.shiyan.entity.User;

/**
 * One helper per process for the User table, bound to the DbUtils of the first getInstance call.
 */
public class UserHelper implements IObjectHelper<User> {

	private static UserHelper instance;
	private DbUtils db;

	private UserHelper(DbUtils db) {
		this.db = db;
		db.configAllowTransaction(true);
	}

	public static UserHelper getInstance(DbUtils db) {
		if (instance == null)
			instance = new UserHelper(db);
		return instance;
	}

	@Override
	public boolean saveItem(User item) {
		boolean result;
		try {
			int oldCount = getCount();
			db.save(item);
			int newCount = getCount();

			// True only if the row count grew, not merely if no exception was thrown.
			result = newCount > oldCount;
		} catch (DbException e) {
			e.printStackTrace();
			// A failed save falls back to rewriting the whole table, with the new user in front, when a
			// user with the same uid is stored.
			result = onSaveUserError(item);
		}
		return result;
	}

	public boolean saveAll(List<User> item) throws DbException {
		int oldCount = getCount();
		db.saveBindingIdAll(item);
		int newCount = getCount();
		return newCount > oldCount;
	}

	/** 查找一个实体 根据ID */
	public User findEntityById(String id) throws DbException {
		// Looks up by the id column, while the fallback below matches users by uid.
		List<User> list = db.findAll(Selector.from(User.class).where("id", "=", id));
		return (list != null && list.size() > 0) ? list.get(0) : null;
	}

	/** 查找表中全部实体 */
	public List<User> findAll() throws DbException {
		List<User> list = db.findAll(Selector.from(User.class));
		return list;
	}

	/** 更新一个实体 */
	public void updateEntity(User item) throws DbException {
		db.update(item);
	}

	/** 更新多个实体 */
	public void updateAllEntity(List<User> item, String... updateColumn) throws DbException {
		db.updateAll(item, updateColumn);
	}

	/** 删除一个实体 */
	public void deleteEntityById(String id) throws DbException {
		db.delete(User.class, WhereBuilder.b("id", "=", id));
	}

	/** 删除一个实体 */
	public void deleteEntity(User item) throws DbException {
		db.delete(item);
	}

	/** 删除所有实体 */
	public void deleteAll() throws DbException {
		db.deleteAll(User.class);
	}

	/** 获取表中所有实体数量 */
	public int getCount() throws DbException {
		db.configAllowTransaction(true);
		List<User> list = db.findAll(Selector.from(User.class));
		return list != null ? list.size() : 0;
	}

	/** 保存失败时：用新用户替换相同UID的记录并置于首位，然后重建表 */
	public boolean onSaveUserError(User user) {
		boolean result = false;
		try {
			List<User> list = findAll();

			boolean hasSame = false;
			int saveIndex = -1;
			// No break, so the last row with an equal uid is the one replaced.
			for (int i = 0; i < list.size(); i++) {
				long uid = list.get(i).getUid();
				long newUid = user.getUid();
				if (uid == newUid) {
					hasSame = true;
					saveIndex = i;
				}
			}
			// Without a matching uid the new user cannot be saved: the table is left as it is and
			// false is returned.
			if (hasSame) {
				list.remove(saveIndex);
				list.add(0, user);

				// Drop and rewrite run in one transaction; if saveAll throws, the drop is rolled
				// back, the stored users stay and false is returned.
				SQLiteDatabase database = db.getDatabase();
				database.beginTransaction();
				try {
					dropTab(User.class);
					result = saveAll(list);
					database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
				}
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		return result;
	}

	public void dropTab(Class<?> clazz) throws DbException {
		db.dropTable(clazz);
	}

}
