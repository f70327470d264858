/*
 * Walks the car violation feature end to end. A plate typed with spaces is trimmed and passed to
 * the detail screen, whose totals come from the stub server. A fresh list must then show each
 * stored car once, even after a quick restart. A simulated left slide on a row reveals
 * delete_action, whose click removes both the row and the stored car.
 */
package yus.app.shiyan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;
import yus.app.shiyan.db.CardbHelper;

public class CarPeccancyEasyActivityTest extends AppTestBase {

	@Test
	public void queriesACarSavesItAndSlidesItAway() throws Exception {
		CarPeccancyEasyActivity easy = Robolectric.buildActivity(CarPeccancyEasyActivity.class).setup().get();
		((EditText) easy.findViewById(R.id.edit_carName)).setText(" 鄂C88888 ");
		easy.findViewById(R.id.btn_appointment_submit).performClick();
		Intent next = shadowOf(easy).getNextStartedActivity();
		assertEquals("鄂C88888", next.getStringExtra("String_content"));

		CarPeccancyDetailActivity detail = Robolectric.buildActivity(CarPeccancyDetailActivity.class, next).setup().get();
		TextView total = (TextView) detail.findViewById(R.id.txt_cpd_total);
		waitFor(() -> total.length() > 0);
		assertEquals("违章数:1次  总扣分:6分  总罚款:200元", total.getText().toString());
		assertTrue(texts(detail.findViewById(R.id.lv_cpd_list)).contains("东岳路"));

		// a fresh list screen shows the saved car, each stored car once though it starts again
		// before its first load ends; sliding its row left shows delete
		ActivityController<CarPeccancyEasyActivity> run = Robolectric.buildActivity(CarPeccancyEasyActivity.class).setup();
		// The restart runs before the first load can end, so two loads overlap. The adapter count
		// compared with the database count catches duplicates.
		run.pause().stop().restart().start().resume();
		easy = run.get();
		ListView list = (ListView) easy.findViewById(R.id.lv_carPeccancyList);
		waitFor(() -> list.getChildCount() > 0);
		// waitFor with an always-true condition skips its loop and idles the main looper once,
		// delivering results that arrived during the sleep.
		Thread.sleep(500); // both loads have ended
		waitFor(() -> true);
		assertEquals(CardbHelper.getInstance(DbUtils.create(easy)).getCount(), list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertTrue(texts(row).startsWith("鄂C88888\n违章数:1次\n总扣分:6分\n总罚款:200元"));
		int count = list.getAdapter().getCount();
		slideLeft(list, row);
		assertEquals(View.VISIBLE, row.findViewById(R.id.delete_action).getVisibility());
		row.findViewById(R.id.delete_action).performClick();
		assertEquals(count - 1, list.getAdapter().getCount());

		assertNull(CardbHelper.getInstance(DbUtils.create(easy)).findEntityById("鄂C88888"));
	}

	private static void slideLeft(ListView list, View row) {
		// Down at 80 percent of the width, one move to a quarter of that, then up. This makes a
		// purely horizontal leftward drag of 60 percent of the list width with no vertical change.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() * 0.8f;
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, x}, {MotionEvent.ACTION_MOVE, x / 4}, {MotionEvent.ACTION_UP, x / 4}})
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], e[1], y, 0));
	}
}
