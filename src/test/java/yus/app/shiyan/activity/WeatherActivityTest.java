/*
 * Checks the weather screen's three lines for today and its seven-day list, whose first row must
 * be the device's current date with the same sky and temperature.
 */
package yus.app.shiyan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;

public class WeatherActivityTest extends AppTestBase {

	@Test
	@Config(qualifiers = "h640dp") // Robolectric's 470 dp screen leaves the days list no room below today's block
	public void showsTodayAndTheComingDaysFromToday() {
		WeatherActivity a = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.listView);
		waitFor(() -> lv.getChildCount() > 0);
		assertEquals("今日温度:12℃~24℃", ((TextView) a.findViewById(R.id.txt_wendu)).getText().toString());
		assertEquals("今日天气:晴", ((TextView) a.findViewById(R.id.txt_tianqi)).getText().toString());
		assertEquals("穿衣指数:舒适", ((TextView) a.findViewById(R.id.txt_chuanyi)).getText().toString());
		assertEquals(7, lv.getAdapter().getCount());
		// BASIC_ISO_DATE gives eight digits (year, month, day) with no separators. The date is
		// taken from the clock at run time, so the expectation follows whatever day the test runs.
		String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
		String first = texts(lv.getChildAt(0)); // the days in date order, today first
		assertTrue(first.startsWith(today + "\n") && first.contains("晴\n温度:12℃~24℃"));
	}
}
