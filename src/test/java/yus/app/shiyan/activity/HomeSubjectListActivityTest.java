/*
 * Drives the subject list screen the way the home grid starts it, with a title extra and a type
 * extra, and then follows a row tap into the detail screen. It checks the header title taken from
 * the intent, the number of subjects returned for type 1, the joined text of one row, and the page
 * the detail web view loads for the tapped subject.
 */
package yus.app.shiyan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;

public class HomeSubjectListActivityTest extends AppTestBase {

	@Test
	public void listsSubjectsOfTheTypeAndOpensOnesPage() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), HomeSubjectListActivity.class)
				.putExtra("String_title", "家政").putExtra("String_type", "1"); // as the home grid opens it
		HomeSubjectListActivity a = Robolectric.buildActivity(HomeSubjectListActivity.class, in).setup().get();
		assertEquals("家政", ((TextView) a.findViewById(R.id.txt_head_middle)).getText().toString());
		ListView lv = a.findViewById(R.id.listView);
		// The list is filled by an asynchronous load, so the test waits for child views before it
		// reads the adapter.
		waitFor(() -> lv.getChildCount() > 0);
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(texts(lv).contains("洁净家保洁\n开荒保洁 家电清洗\n0719-8000002\n"));

		// Position 1 is the second row, and the detail page that loads afterwards ends in subject
		// id 2, so the row tapped and the item chosen must agree.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		HomeSubjectDetailActivity d = Robolectric.buildActivity(HomeSubjectDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("http://page.stub.local/subject/2", shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
