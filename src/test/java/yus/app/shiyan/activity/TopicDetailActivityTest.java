/*
 * Tests the topic detail screen with user 1 logged in under a nickname, using topic 1's seeded
 * articles and a topic 4 filled through the API. The helpers open a topic with an unsubscribed
 * topic extra and wait for its articles. They then find an article's row by its content through
 * the adapter, along with that row's praise and comment views. The tests cover the picture viewer
 * and subscribing, liking and unliking, replying to and deleting one's own comments, and paging
 * through the load listener. Each change is checked again in a newly opened screen, so it must
 * have reached the server.
 */
package yus.app.shiyan.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;
import yus.app.shiyan.entity.Topic;
import yus.photo.activity.PhotoActivity;
import yus.ui.swiperefreshandload.SwipeRefreshLayout;

public class TopicDetailActivityTest extends AppTestBase {

	@Before
	public void logIn() {
		logIn(1, "小石");
	}

	@Test
	public void showsArticlesOpensPictureAndSubscribes() {
		TopicDetailActivity a = open("1");
		View row = row(a, "五堰那家老店，芝麻酱给得足！");
		String shown = texts(row);
		// Replies are shown as a name, the reply word, the target, a colon and the text. Plain
		// comments are shown as a name, a colon and the text. Each comment sits on its own line.
		assertTrue(shown, shown.contains("汉江边: 明天就去试试\n") && shown.contains("小石回复汉江边: 记得早点去，中午排队\n"));
		// Each user who praised the article is listed as a name followed by a comma and a line
		// break.
		assertTrue(shown, shown.contains("汉江边,\n") && shown.contains("武当游客,\n"));

		((ViewGroup) ((ViewGroup) row.findViewById(R.id.ll_ifc_gridView)).getChildAt(0)).getChildAt(0).performClick();
		Intent large = shadowOf(a).getNextStartedActivity();
		assertArrayEquals(new String[] {"http://img.stub.local/files/art1.png"}, large.getStringArrayExtra("paths_array"));
		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, large).setup().get();
		assertEquals(1, ((ViewPager) photo.findViewById(R.id.viewpager)).getAdapter().getCount());

		a.findViewById(R.id.txt_head_right).performClick();
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("订阅成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("已订阅", ((TextView) a.findViewById(R.id.txt_head_right)).getText().toString());
		// This screen's topic extra still says unsubscribed, so its button offers to subscribe
		// again and the server refuses the repeat.
		TopicDetailActivity stale = open("1"); // opened from a list fetched before the subscribe
		stale.findViewById(R.id.txt_head_right).performClick();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("您已订阅了此话题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The refusal must also close the progress dialog the request brought up.
		assertFalse(progress.isShowing());
	}

	@Test
	public void likeThenUnlikeRestoresPraises() {
		String post = "我投车城路一票。";
		TopicDetailActivity a = open("1");
		String before = praises(row(a, post));
		assertFalse(before.contains("小石,"));
		row(a, post).findViewById(R.id.rl_ifc_nice).performClick();
		waitFor(() -> praises(row(a, post)).contains("小石,"));
		// Reopening the topic checks the stored praises. The user's name is added after all the
		// existing ones.
		assertEquals(before + "小石,\n", praises(row(open("1"), post)));
		row(a, post).findViewById(R.id.rl_ifc_nice).performClick();
		waitFor(() -> !praises(row(a, post)).contains("小石,"));
		assertEquals(before, praises(row(open("1"), post)));
	}

	@Test
	public void replyNamesItsTargetAndOnlyOwnCommentsOfferDelete() {
		String post = "五堰那家老店，芝麻酱给得足！";
		TopicDetailActivity a = open("1");
		EditText input = a.findViewById(R.id.edit_pi_input);
		row(a, post).findViewById(R.id.rl_ifc_talk).performClick();
		assertEquals("评论", input.getHint().toString());
		send(a, "我也去过");
		waitFor(() -> texts(row(a, post)).contains("小石: 我也去过\n"));

		// Pressing another post's comment button first checks that tapping a comment afterwards
		// switches the reply target to that comment's author.
		row(a, "我投车城路一票。").findViewById(R.id.rl_ifc_talk).performClick(); // another post's 评论 pressed last
		// Clearing the recorded dialogs lets the null check prove that tapping someone else's
		// comment opened no menu.
		ShadowAlertDialog.reset();
		comment(row(a, post), "汉江边: 明天就去试试").performClick(); // 别人的评论: 回复他, 不能删除
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("回复汉江边", input.getHint().toString());
		send(a, "几点开门");
		waitFor(() -> texts(row(a, post)).contains("小石回复汉江边: 几点开门\n"));
		assertTrue(texts(row(a, post)).contains("小石回复汉江边: 几点开门\n"));
		String fresh = texts(row(open("1"), post));
		assertTrue(fresh, fresh.contains("小石: 我也去过\n") && fresh.contains("小石回复汉江边: 几点开门\n"));

		comment(row(a, post), "小石回复汉江边: 几点开门").performClick(); // 自己的评论: 删除
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] {"删除"}, shadowOf(menu).getItems());
		shadowOf(menu).clickOnItem(0);
		waitFor(() -> !texts(row(a, post)).contains("几点开门"));
		assertFalse(texts(row(open("1"), post)).contains("几点开门"));
	}

	@Test
	public void pullingUpAppendsTheNextPageOfPosts() throws Exception {
		// Sixteen posts on topic 4 are one more than a page of 15, so opening the topic shows 15
		// and loading adds the sixteenth.
		for (int i = 1; i <= 16; i++) api("addArticle&uid=2&topicId=4&content=post" + i);
		TopicDetailActivity a = open("4");
		assertEquals(15, adapter(a).getCount());
		// The private listener is called directly instead of simulating a pull gesture.
		ReflectionHelpers.<SwipeRefreshLayout.OnLoadListener>getField(a.findViewById(R.id.swipe_container), "onLoadListener").onLoad();
		waitFor(() -> adapter(a).getCount() > 15);
		assertEquals(16, adapter(a).getCount());
	}

	/** Opens a topic's detail screen as the topic lists do and waits for its articles. */
	static TopicDetailActivity open(String topicId) {
		Topic t = new Topic();
		t.setId(topicId);
		t.setTitle("话题" + topicId);
		// The detail screen starts from this unsubscribed flag, whatever the server holds.
		t.setHasSubscribe("0");
		TopicDetailActivity a = Robolectric.buildActivity(TopicDetailActivity.class,
				new Intent().putExtra("domain_topic", t)).setup().get();
		waitFor(() -> adapter(a).getCount() > 0);
		return a;
	}

	static ListAdapter adapter(TopicDetailActivity a) {
		// The list has header views, so the wrapped adapter is unwrapped to count articles only.
		return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter();
	}

	/** The row of the article with this content, freshly made by the screen's adapter. */
	static View row(TopicDetailActivity a, String content) {
		for (int i = 0; i < adapter(a).getCount(); i++) {
			// Rows are built with no recycled view, so each call shows the adapter's current data
			// rather than whatever children are on screen.
			View v = adapter(a).getView(i, null, a.findViewById(R.id.listView));
			if (((TextView) v.findViewById(R.id.txt_ifc_content)).getText().toString().equals(content)) return v;
		}
		throw new AssertionError("no article " + content);
	}

	static String praises(View row) {
		return texts(row.findViewById(R.id.ll_ifc_praiseContainer));
	}

	static View comment(View row, String text) {
		ViewGroup talks = row.findViewById(R.id.ll_ifc_talksContainer);
		for (int i = 0; i < talks.getChildCount(); i++)
			if (((TextView) talks.getChildAt(i)).getText().toString().equals(text)) return talks.getChildAt(i);
		throw new AssertionError("no comment " + text);
	}

	static void send(TopicDetailActivity a, String text) {
		((EditText) a.findViewById(R.id.edit_pi_input)).setText(text);
		// The comment goes to whichever reply target the last tap selected.
		a.findViewById(R.id.txt_pi_send).performClick();
	}
}
