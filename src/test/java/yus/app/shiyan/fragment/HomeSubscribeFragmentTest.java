package yus.app.shiyan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;
import yus.app.shiyan.activity.HomeActivity;
import yus.app.shiyan.activity.TopicDetailActivity;
import yus.app.shiyan.entity.Topic;

public class HomeSubscribeFragmentTest extends AppTestBase {

	@Test
	public void showsTheUsersSubscriptionsAndOpensATopic() {
		HomeActivity home = openTab(1, R.id.ll_home_tabhost2);
		ListView list = (ListView) tab(home, HomeSubscribeFragment.class).findViewById(R.id.listView);
		waitFor(() -> list.getChildCount() > 0);
		assertTrue(texts(list).contains("晒晒你拍的武当山"));
		int i = 0;
		while (!texts(list.getChildAt(i)).contains("晒晒你拍的武当山")) i++;
		list.performItemClick(list.getChildAt(i), i, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("晒晒你拍的武当山", ((Topic) next.getSerializableExtra("domain_topic")).getTitle());
	}

	/** Loading more asks for the next page and appends it; a refresh asks for page 0 again. */
	@Test
	public void loadAppendsTheNextPageAndRefreshStartsAgain() throws Exception {
		// Sixteen topics: one more than a page of 15.
		for (int i = 1; i <= 16; i++) api("addTopic&uid=3&boardId=4&image=p.png&title=sub" + i);
		// Subscribes user 3 to every topic id in the board's list answer.
		Matcher m = Pattern.compile("\"id\":\"(\\d+)\"").matcher(api("getTopicList&uid=3&boardId=4"));
		while (m.find()) api("subscribeTopic&uid=3&topicId=" + m.group(1));

		HomeActivity home = openTab(3, R.id.ll_home_tabhost2);
		ListView list = (ListView) tab(home, HomeSubscribeFragment.class).findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// The first page holds 15 rows.
		assertEquals(15, list.getAdapter().getCount());

		pullUp(list);
		waitFor(() -> list.getAdapter().getCount() > 15);
		Set<String> titles = new HashSet<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt_ihs_title)).getText().toString());
		assertTrue(titles.size() > 15);
		// Every title differs, so no row is shown twice after appending.
		assertEquals(list.getAdapter().getCount(), titles.size());

		// pull down: the support library calls its listener when the circle's animation ends, which Robolectric does not draw
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(list.getParent(), "mListener").onRefresh();
		waitFor(() -> list.getAdapter().getCount() == 15);
		assertEquals(15, list.getAdapter().getCount());
		pullUp(list); // loading is on again after the refresh
		waitFor(() -> list.getAdapter().getCount() > 15);
		assertTrue(list.getAdapter().getCount() > 15);
	}

	/** Logs the user in as LoginActivity would and taps a bottom tab of the home screen. */
	static HomeActivity openTab(long uid, int tab) {
		logIn(uid, null);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(tab).performClick();
		// Runs the tab switch's pending work, so the chosen fragment has its view.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** The view of the home screen's fragment of the given class. */
	static View tab(HomeActivity home, Class<? extends Fragment> tab) {
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (tab.isInstance(f)) return f.getView();
		// Fails the test when no fragment of that class is in the manager.
		throw new AssertionError(tab + " not shown");
	}

	/** Scrolls the list to its last row, then pulls it up there, as to load more. */
	static void pullUp(ListView list) {
		int last = list.getAdapter().getCount() - 1;
		list.setSelection(last);
		// setSelection only takes effect once the list is laid out, so this waits until the last
		// row is shown.
		waitFor(() -> list.getLastVisiblePosition() == last);
		// From 80% down to 20% of the height, a finger moving up. On a 600 px view that is y 480
		// to y 120.
		swipe((View) list.getParent(), 0.8f, 0.2f);
	}

	/** A finger moved vertically over the view from one fraction of its height to another. */
	static void swipe(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// The finger moves along the middle of the view.
		float x = v.getWidth() / 2f, h = v.getHeight();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h * from, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, h * (from + (to - from) * i / 10), 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, h * to, 0));
	}
}
