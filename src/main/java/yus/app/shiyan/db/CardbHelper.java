package yus.app.shiyan.db;

import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import yus.app.shiyan.entity.Cardb;

/**
 * One helper per process for the Cardb table; every method works through the DbUtils handed to the
 * first getInstance call.
 */
public class CardbHelper implements IObjectHelper<Cardb> {

	private static CardbHelper instance;
	private DbUtils db;

	private CardbHelper(DbUtils db) {
		this.db = db;
		db.configAllowTransaction(true);
	}

	/**
	 * Not synchronized, and a later call with a different DbUtils still returns the instance built
	 * from the first one.
	 */
	public static CardbHelper getInstance(DbUtils db) {
		if (instance == null)
			instance = new CardbHelper(db);
		return instance;
	}

	@Override
	public boolean saveItem(Cardb item) {
		boolean result;
		try {
			int oldCount = getCount();
			db.save(item);
			int newCount = getCount();

			// Success means the row count grew, so a save that leaves the count unchanged returns
			// false without an exception.
			result = newCount > oldCount;
		} catch (DbException e) {
			e.printStackTrace();
			// Any DbException from counting or saving falls back to rebuilding the whole table when a
			// row with the same car name is stored.
			result = onSaveCardbError(item);
		}
		return result;
	}

	public boolean saveAll(List<Cardb> item) throws DbException {
		int oldCount = getCount();
		db.saveBindingIdAll(item);
		int newCount = getCount();
		return newCount > oldCount;
	}

	/** 查找一个实体 根据车名 */
	public Cardb findEntityById(String id) throws DbException {
		// Matches on carName, not an id column, so the parameter is a car name; with several
		// matches only the first found is returned.
		List<Cardb> list = db.findAll(Selector.from(Cardb.class).where("carName", "=", id));
		return (list != null && list.size() > 0) ? list.get(0) : null;
	}

	/** 查找表中全部实体 */
	public List<Cardb> findAll() throws DbException {
		List<Cardb> list = db.findAll(Selector.from(Cardb.class));
		return list;
	}

	/** 更新一个实体 */
	public void updateEntity(Cardb item) throws DbException {
		db.update(item);
	}

	/** 更新多个实体 */
	public void updateAllEntity(List<Cardb> item, String... updateColumn) throws DbException {
		db.updateAll(item, updateColumn);
	}

	/** 删除一个实体 */
	public void deleteEntityById(String id) throws DbException {
		db.delete(Cardb.class, WhereBuilder.b("carName", "=", id));
	}

	/** 删除一个实体 */
	public void deleteEntity(Cardb item) throws DbException {
		db.delete(item);
	}

	/** 删除所有实体 */
	public void deleteAll() throws DbException {
		db.deleteAll(Cardb.class);
	}

	/** 获取表中所有实体数量 */
	public int getCount() throws DbException {
		// Re-enables transactions on the shared DbUtils before each count.
		db.configAllowTransaction(true);
		List<Cardb> list = db.findAll(Selector.from(Cardb.class));
		return list != null ? list.size() : 0;
	}

	/** 保存失败时：用新实体替换同名记录并置于末位（反序显示时在最上面），然后重建表 */
	public boolean onSaveCardbError(Cardb cardb) {
		boolean result = false;
		try {
			List<Cardb> list = findAll();

			boolean hasSame = false;
			int saveIndex = -1;
			// When several rows share the name, the last match wins, since the loop does not
			// break.
			for (int i = 0; i < list.size(); i++) {
				String carName = list.get(i).getCarName();
				String newCarName = cardb.getCarName();
				if (carName.equals(newCarName)) {
					hasSame = true;
					saveIndex = i;
				}
			}
			// With no match the new item cannot be saved: the table is left as it is and false is
			// returned.
			if (hasSame) {
				list.remove(saveIndex);
				list.add(cardb);
				// Drop and rewrite run in one transaction, so a failure in saveAll rolls the drop
				// back, keeps the stored rows and returns false.
				SQLiteDatabase database = db.getDatabase();
				database.beginTransaction();
				try {
					dropTab(Cardb.class);
					// The count before the rewrite is zero, so any saved row yields true.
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
