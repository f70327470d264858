/*
 * Exercises the home tab of HomeActivity against the test server: banners, the shortcut grid, the
 * weather entry, news, what a recreate leaves in the tab container, and the hidden taps on the
 * title. Each click is checked through the intent the activity started last, so every click must
 * stay paired with its own check.
 */
package yus.app.shiyan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;
import yus.app.shiyan.activity.HomeActivity;
import yus.app.shiyan.activity.HomeSubjectDetailActivity;
import yus.app.shiyan.activity.HomeSubjectListActivity;
import yus.app.shiyan.activity.NewsListActivity;
import yus.app.shiyan.activity.WeatherActivity;
import yus.test.DialogTestActivity;

public class HomeFragmentTest extends AppTestBase {

	@Test
	public void showsBannersAndNewsAndOpensScreens() {
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.lv_home_fragment);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("武当山春季登山节开始报名", ((TextView) lv.findViewById(R.id.txt_vpTips)).getText().toString());

		ViewPager vp = lv.findViewById(R.id.vp_ihvg);
		vp.getChildAt(0).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(HomeSubjectDetailActivity.class.getName(), next.getComponent().getClassName());
		// The banner's link reaches the detail screen as the String_url extra.
		assertEquals("page.stub.local/banner/1", next.getStringExtra("String_url"));

		ViewGroup gridRow = (ViewGroup) ((ViewGroup) lv.findViewById(R.id.gv_ihvg)).getChildAt(0);
		// The third cell of the first grid row must open the subject list with type "1".
		gridRow.getChildAt(2).performClick(); // 家政
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(HomeSubjectListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("String_type"));
		lv.findViewById(R.id.ll_home_goWeather).performClick();
		assertEquals(WeatherActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Scrolls to the third row so that the news row is laid out; findViewById and texts only
		// see views that exist.
		lv.setSelection(2);
		waitFor(() -> texts(lv).contains("北京路改造工程下月完工"));
		assertTrue(texts(lv).contains("北京路改造工程下月完工")); // the server's last news, shown first
		lv.findViewById(R.id.txt_seeMore).performClick();
		assertEquals(NewsListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRecreatedHomeShowsOneHomeTab() {
		ActivityController<HomeActivity> run = Robolectric.buildActivity(HomeActivity.class).setup();
		run.recreate(); // e.g. after a rotation: the system restores the tab it had
		int added = 0;
		// Only fragments still added are counted, and null slots in the manager's list are
		// skipped.
		for (Fragment f : run.get().getSupportFragmentManager().getFragments())
			if (f != null && f.isAdded()) added++;
		// One added fragment and one child in the container show the recreate did not stack a
		// second home tab on the restored one.
		assertEquals(1, added);
		assertEquals(1, ((ViewGroup) run.get().findViewById(R.id.home_container)).getChildCount());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // its news has come
	}

	@Test
	public void elevenQuickTapsOnTitleOpenDialogTest() {
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View title = a.findViewById(R.id.txt_head_middle);
		// Ten taps in a row, with no clock advance between them, must start nothing; the eleventh
		// opens DialogTestActivity.
		for (int i = 0; i < 10; i++) {
			title.performClick();
		}
		assertNull(shadowOf(a).getNextStartedActivity());
		title.performClick();
		assertEquals(DialogTestActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
