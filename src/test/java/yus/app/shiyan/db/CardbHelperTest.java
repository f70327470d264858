/*
 * Checks that CardbHelper, on a DbUtils over the default database, keeps one row per car name and
 * keeps the stored values of the latest save.
 */
package yus.app.shiyan.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lidroid.xutils.DbUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.entity.Cardb;

public class CardbHelperTest extends AppTestBase {

	@Test
	public void savingAnExistingCarAgainReplacesItsRow() throws Exception {
		CardbHelper helper = CardbHelper.getInstance(DbUtils.create(RuntimeEnvironment.getApplication()));
		// Counts are checked against this starting figure, so rows left in the database from
		// earlier do not matter.
		int before = helper.getCount();
		assertTrue(helper.saveItem(car("鄂C00001", "1")));
		assertTrue(helper.saveItem(car("鄂C00002", "2")));
		assertTrue(helper.saveItem(car("鄂C00001", "5")));
		// Three saves of two names add two rows; the third save of the first name replaces its
		// row.
		assertEquals(before + 2, helper.getCount());
		// The replacing save's times count, 5, is the one stored.
		assertEquals("5", helper.findEntityById("鄂C00001").getTimesCount());
		assertEquals("2", helper.findEntityById("鄂C00002").getTimesCount());
		List<Cardb> all = helper.findAll(); // shown reversed: the car queried last goes on top
		assertEquals("鄂C00001", all.get(all.size() - 1).getCarName());
	}

	private static Cardb car(String name, String times) {
		Cardb c = new Cardb();
		c.setCarName(name);
		c.setTimesCount(times);
		c.setScoreCount("0");
		c.setMoneyCount("0");
		return c;
	}
}
