package yus.app.shiyan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;

/** Paging as the user drives it: pull up at the list's end loads the next page, pull down refreshes. */
public class NewsListActivityTest extends AppTestBase {

	@Test
	public void refreshAsksPage0LoadAppendsNextPageAndEmptyPageStopsLoading() {
		NewsListActivity a = Robolectric.buildActivity(NewsListActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.listView);
		View swipe = a.findViewById(R.id.swipe_container);
		waitFor(() -> lv.getAdapter().getCount() > 0);
		assertEquals(15, lv.getAdapter().getCount()); // the seed holds 16 news, 15 a page
		// The first fetch asks for page 0.
		assertTrue(newsUrls().get(0).contains("Page=0"));

		pullUp(lv, swipe);
		waitFor(() -> lv.getAdapter().getCount() > 15);
		assertTrue(newsUrls().get(1).contains("Page=1"));
		assertEquals(16, lv.getAdapter().getCount());

		pullUp(lv, swipe); // page 2 is empty
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("已无更多", ShadowToast.getTextOfLatestToast());
		assertEquals(16, lv.getAdapter().getCount());
		pullUp(lv, swipe); // loading has stopped: nothing is asked
		// Pages 0, 1 and 2 have been asked for. The fourth pull sent nothing.
		assertEquals(3, newsUrls().size());

		((OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
		// A refresh replaces the 16 rows with page 0's 15.
		waitFor(() -> newsUrls().size() > 3 && lv.getAdapter().getCount() == 15);
		assertTrue(newsUrls().get(3).contains("Page=0"));
		assertEquals(15, lv.getAdapter().getCount());
		pullUp(lv, swipe); // loading is on again, from page 1
		waitFor(() -> lv.getAdapter().getCount() > 15);
		assertTrue(newsUrls().get(4).contains("Page=1"));
	}

	/** The URLs the app asked for the news list (VolleyNetMethodImpl logs each). */
	private static List<String> newsUrls() {
		return ShadowLog.getLogsForTag("HttpUrl").stream().map(l -> l.msg).filter(m -> m.contains("getNewsList")).collect(Collectors.toList());
	}

	/** Scrolls to the list's end and drags a finger upwards over it. */
	private static void pullUp(ListView lv, View swipe) {
		// A pull only loads when the list cannot scroll further down, so the test jumps to the
		// last row and waits for that.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		waitFor(() -> !lv.canScrollVertically(1));
		// The finger goes down at y=300, moves to 200 and lifts at 100, which is an upward drag of
		// 200 pixels over 20 ms.
		swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 300, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 200, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 100, 0));
	}
}
