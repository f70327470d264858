/*
 * Checks that the bus line screen loads lines from the stub server and shows each line's name
 * above its stops. It waits for at least three rows and matches two of them.
 */
package yus.app.shiyan.activity;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;

public class BusLineEasyActivityTest extends AppTestBase {

	@Test
	public void listsTheServersBusLines() {
		BusLineEasyActivity a = Robolectric.buildActivity(BusLineEasyActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listView);
		waitFor(() -> list.getChildCount() >= 3);
		String shown = texts(list);
		assertTrue(shown, shown.contains("1路\n火车站—人民公园—五堰—东风汽车公司—花果\n"));
		assertTrue(shown, shown.contains("21路\n张湾—车城路—五堰—柳林—市人民医院\n"));
	}
}
