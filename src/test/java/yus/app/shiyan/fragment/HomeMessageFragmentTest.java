/*
 * Checks the messages tab. For user 1 it must list others' comments and likes as name, time and
 * action. After user 2 posts fifteen comments on article 3, user 3's list must not grow when
 * pulled up at its end.
 */
package yus.app.shiyan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static yus.app.shiyan.fragment.HomeSubscribeFragmentTest.openTab;
import static yus.app.shiyan.fragment.HomeSubscribeFragmentTest.pullUp;
import static yus.app.shiyan.fragment.HomeSubscribeFragmentTest.tab;

import android.widget.ListView;

import org.junit.Test;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;
import yus.app.shiyan.activity.HomeActivity;

public class HomeMessageFragmentTest extends AppTestBase {

	@Test
	public void showsWhatOthersDidToTheUsersPosts() {
		HomeActivity home = openTab(1, R.id.ll_home_tabhost4);
		ListView list = (ListView) tab(home, HomeMessageFragment.class).findViewById(R.id.listView);
		waitFor(() -> list.getChildCount() > 0);
		String shown = texts(list);
		// (?s) lets .* cross the newlines between view texts. [-0-9: ]+ accepts any time written
		// with digits, dashes, colons and spaces.
		assertTrue(shown, shown.matches("(?s).*汉江边\n[-0-9: ]+\n评论了你的动态：明天就去试试\n.*"));
		assertTrue(shown, shown.matches("(?s).*汉江边\n[-0-9: ]+\n赞了你的动态\n.*"));
	}

	@Test
	public void pullingUpShowsEachMessageOnce() throws Exception {
		for (int i = 1; i <= 15; i++) api("commentArticle&uid=2&articleId=3&content=m" + i);
		HomeActivity home = openTab(3, R.id.ll_home_tabhost4);
		ListView list = (ListView) tab(home, HomeMessageFragment.class).findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() > 0);
		int n = list.getAdapter().getCount();
		pullUp(list); // the request is not paged: nothing more to load
		// The wait gives a second load time to arrive; the assert after it then proves the count
		// stayed at n, so no row was added twice.
		waitFor(() -> list.getAdapter().getCount() > n);
		assertEquals(n, list.getAdapter().getCount());
	}
}
