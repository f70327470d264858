/*
 * Checks the community tab: five named boards with counts in a fixed order, a list as long as the
 * chosen board's count, board switching and opening a topic. It then checks that a refresh still
 * running on one board does not fill another, and that pulling up adds the next page while keeping
 * the first. Expected sizes are read from the counts on screen, so the test follows the server's
 * data.
 */
package yus.app.shiyan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static yus.app.shiyan.fragment.HomeSubscribeFragmentTest.openTab;
import static yus.app.shiyan.fragment.HomeSubscribeFragmentTest.pullUp;
import static yus.app.shiyan.fragment.HomeSubscribeFragmentTest.tab;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;
import yus.app.shiyan.activity.HomeActivity;
import yus.app.shiyan.activity.TopicDetailActivity;
import yus.app.shiyan.entity.Topic;

public class HomeShequFragmentTest extends AppTestBase {

	@Test
	public void showsFiveBoardsWithCountsSwitchesBoardsAndOpensATopic() {
		HomeActivity home = openTab(1, R.id.ll_home_tabhost3);
		View root = tab(home, HomeShequFragment.class);
		ListView list = (ListView) root.findViewById(R.id.listView);
		ViewGroup boards = (ViewGroup) root.findViewById(R.id.coustom_linear_shequ);
		waitFor(() -> texts(list).contains("十堰最好吃的热干面在哪？"));
		String[] names = {"火爆话题", "每日资讯", "无力吐槽", "情感树洞", "就是爱玩"};
		assertEquals(5, boards.getChildCount());
		// Each board's texts must be its name and a number, each followed by a newline.
		for (int i = 0; i < 5; i++) assertTrue(texts(boards.getChildAt(i)).matches(names[i] + "\n\\d+\n"));
		assertEquals(count(boards, 0), list.getAdapter().getCount());

		// Switching to the fifth board must replace the rows with that board's topics.
		boards.getChildAt(4).performClick();
		waitFor(() -> texts(list).contains("周末去哪玩"));
		assertEquals(count(boards, 4), list.getAdapter().getCount());
		boards.getChildAt(0).performClick(); // this board's first page is already held
		waitFor(() -> texts(list).contains("十堰最好吃的热干面在哪？"));
		assertEquals(count(boards, 0), list.getAdapter().getCount());

		String title = ((TextView) list.getChildAt(0).findViewById(R.id.txt_ihs_title)).getText().toString();
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(title, ((Topic) next.getSerializableExtra("domain_topic")).getTitle());
	}

	@Test
	public void pullingUpLoadsTheNextPageOfABoardAndKeepsTheFirst() throws Exception {
		// Seventeen more topics give the board holding them more than one page of 15.
		for (int i = 1; i <= 17; i++) api("addTopic&uid=2&boardId=2&image=p.png&title=board" + i);
		HomeActivity home = openTab(1, R.id.ll_home_tabhost3);
		View root = tab(home, HomeShequFragment.class);
		ListView list = (ListView) root.findViewById(R.id.listView);
		ViewGroup boards = (ViewGroup) root.findViewById(R.id.coustom_linear_shequ);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// a pull-down on the first board still under way when the second board is chosen
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(list.getParent(), "mListener").onRefresh();
		boards.getChildAt(1).performClick();
		// 15 is one page. The list must hold the second board's first page, not the first board's
		// refreshed rows.
		waitFor(() -> list.getAdapter().getCount() == 15);
		assertTrue(texts(list).contains("board17"));
		pullUp(list);
		waitFor(() -> list.getAdapter().getCount() > 15);
		// After the second page, rows equal the board's whole count, so the first page was kept
		// and not replaced.
		assertEquals(count(boards, 1), list.getAdapter().getCount());
	}

	private static int count(ViewGroup boards, int i) {
		// Parses the number shown under board i; text that is not a plain integer throws
		// NumberFormatException.
		return Integer.parseInt(((TextView) boards.getChildAt(i).findViewById(R.id.txt_ihsh_content)).getText().toString());
	}
}
