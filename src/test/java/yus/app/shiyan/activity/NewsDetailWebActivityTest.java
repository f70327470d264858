/*
 * Opens news detail screens the way the news list does, with user 1 logged in, and checks the
 * loaded page, praising and comments. A praise raises the shown count by one, and a second tap
 * only brings up a refusal dialog. A list opened afterwards carries both the raised count and the
 * praised flag. The comments test posts from the talk list and expects the new comment at the top,
 * with the input cleared.
 */
package yus.app.shiyan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;
import yus.app.shiyan.entity.News;

public class NewsDetailWebActivityTest extends AppTestBase {

	@Before
	public void logIn() {
		logIn(1, null);
	}

	/** Taps a row of a fresh news list and returns the detail intent it starts. */
	private static Intent openFromList(int row) {
		// A new list activity is built on each call, so its rows reflect the data held at that
		// moment.
		NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.listView);
		waitFor(() -> lv.getChildCount() > row);
		lv.performItemClick(lv.getChildAt(row), row, 0);
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void showsNewsPageAndPraisesOnce() {
		Intent in = openFromList(1);
		assertEquals(NewsDetailWebActivity.class.getName(), in.getComponent().getClassName());
		NewsDetailWebActivity d = Robolectric.buildActivity(NewsDetailWebActivity.class, in).setup().get();
		assertEquals("http://page.stub.local/news/2", shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadedUrl());
		TextView nice = d.findViewById(R.id.txt_news_nice);
		String before = nice.getText().toString(); // 赞:N
		nice.performClick();
		// The label is a two-character prefix followed by the count, so substring(2) leaves only
		// the number. For example, "赞:4" parses to 4 and the expected text becomes "赞:5".
		String after = "赞:" + (Integer.parseInt(before.substring(2)) + 1);
		waitFor(() -> nice.getText().toString().equals(after));
		assertEquals(after, nice.getText().toString());
		nice.performClick();
		assertEquals("请不要重复点赞", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Reading the serialized extra from a freshly opened list checks what the server stored,
		// not the detail screen's own state.
		News again = (News) openFromList(1).getSerializableExtra("domain_news"); // as the server now holds it
		assertEquals(after.substring(2), again.getPraise_num());
		assertEquals("1", again.getIsPraised());
	}

	@Test
	public void opensCommentsAndPostsOne() {
		NewsDetailWebActivity d = Robolectric.buildActivity(NewsDetailWebActivity.class, openFromList(0)).setup().get();
		d.findViewById(R.id.txt_news_talk).performClick();
		Intent in = shadowOf(d).getNextStartedActivity();
		// Row 0 is news id 1, and the talk screen receives that same news object through the
		// "domain_news" extra.
		assertEquals("1", ((News) in.getSerializableExtra("domain_news")).getId());
		NewsTalkListActivity t = Robolectric.buildActivity(NewsTalkListActivity.class, in).setup().get();
		ListView lv = t.findViewById(R.id.listView);
		waitFor(() -> texts(lv).contains("终于通车了！"));
		assertTrue(texts(lv).contains("汉江边\n终于通车了！"));

		EditText input = t.findViewById(R.id.edit_ntl_input);
		input.setText("二等座&一等座都有吗");
		t.findViewById(R.id.txt_ntl_send).performClick();
		// The wait matches only the start of the text because the list refreshes asynchronously.
		// The full line is checked once it has arrived.
		waitFor(() -> texts(lv).startsWith("小石\n二等座"));
		assertTrue(texts(lv).startsWith("小石\n二等座&一等座都有吗")); // the newest first, as the server lists them
		assertEquals("", input.getText().toString());
	}
}
