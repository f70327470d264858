/*
 * Exercises the promotion list, its detail screen and the sign-up dialog, with user 1 logged in
 * before each test. The helpers build a fresh list and wait for its three rows, tap a row to get
 * the detail intent, and press the header's right button to bring up the sign-up fragment. Network
 * requests are checked through the "HttpUrl" log tag. One test signs up and expects the first
 * row's count to rise by one in a rebuilt list. The other checks the order of field validation and
 * that only the open detail screen sends a request.
 */
package yus.app.shiyan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;

public class HuodongActivityTest extends AppTestBase {

	@Before
	public void logIn() {
		logIn(1, null);
	}

	/**
	 * Each call builds a new list activity, so a call made after signing up shows counts fetched
	 * again.
	 */
	private static ListView list() {
		HuodongActivity a = Robolectric.buildActivity(HuodongActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.listView);
		// Exactly three promotions are expected, and the first test finds the running, not-started
		// and expired labels among them.
		waitFor(() -> lv.getChildCount() == 3);
		return lv;
	}

	/** Taps a promotion in the list and returns the detail intent it starts. */
	private static Intent open(ListView lv, int row) {
		lv.performItemClick(lv.getChildAt(row), row, 0);
		// The list view's context is the activity that owns it, so that activity's shadow reports
		// the intent started by the tap.
		return shadowOf((HuodongActivity) lv.getContext()).getNextStartedActivity();
	}

	/** Taps 报名 on the detail screen and returns the sign-up dialog's view. */
	private static View signDialog(HuodongDetailActivity d) {
		d.findViewById(R.id.txt_head_right).performClick();
		// The fragment is added through the support fragment manager after the click, so the
		// lookup by tag is retried until the fragment is there.
		waitFor(() -> d.getSupportFragmentManager().findFragmentByTag("HuodongSignFragment") != null);
		return d.getSupportFragmentManager().findFragmentByTag("HuodongSignFragment").getView();
	}

	private static void fill(View dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	private static List<String> signUrls() {
		// Keeps only the logged sign-up URLs, in request order; an empty list means no request
		// went out.
		return ShadowLog.getLogsForTag("HttpUrl").stream().map(l -> l.msg).filter(m -> m.contains("signPromotion")).collect(Collectors.toList());
	}

	@Test
	public void listsPromotionsOpensOneAndSignsUp() {
		ListView lv = list();
		assertTrue(texts(lv).contains("武当山登山节\n") && texts(lv).contains("进行中") && texts(lv).contains("未开始") && texts(lv).contains("已过期"));
		// The regex keeps only the digits after the count label. A first row containing "报名人数:5"
		// gives 5, and after signing up the test expects "报名人数:6".
		int count = Integer.parseInt(texts(lv.getChildAt(0)).replaceAll("(?s).*报名人数:(\\d+).*", "$1"));
		ActivityController<HuodongDetailActivity> c = Robolectric.buildActivity(HuodongDetailActivity.class, open(lv, 0)).setup();
		HuodongDetailActivity d = c.get();
		assertEquals("http://page.stub.local/promotion/1", shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadedUrl());

		View dialog = signDialog(d);
		fill(dialog, R.id.edit_fhsd_name, "张三");
		fill(dialog, R.id.edit_fhsd_tel, "13800000000");
		fill(dialog, R.id.edit_fhsd_qq, "10001");
		dialog.findViewById(R.id.dialog_bottom_ok).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		c.pause().stop().destroy(); // back to the list, which shows the new count
		assertTrue(texts(list().getChildAt(0)).contains("报名人数:" + (count + 1)));
	}

	@Test
	public void signUpNeedsNameTelAndQQAndOnlyTheOpenScreenSends() {
		ListView lv = list();
		ActivityController<HuodongDetailActivity> left = Robolectric.buildActivity(HuodongDetailActivity.class, open(lv, 2)).setup();
		left.pause().stop().destroy(); // the user went back from another promotion's page
		// Row 1 is the second promotion, which is why the single sign-up URL checked below must
		// carry promotionId=2. The screen for row 2 was already destroyed and must add no request.
		ActivityController<HuodongDetailActivity> c = Robolectric.buildActivity(HuodongDetailActivity.class, open(lv, 1)).setup();
		View dialog = signDialog(c.get());
		View ok = dialog.findViewById(R.id.dialog_bottom_ok);
		ok.performClick();
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		fill(dialog, R.id.edit_fhsd_name, "李四");
		ok.performClick();
		assertEquals("请填写电话", ShadowToast.getTextOfLatestToast());
		fill(dialog, R.id.edit_fhsd_tel, "13900000001");
		// A QQ field holding only blanks is refused the same way as an empty one.
		fill(dialog, R.id.edit_fhsd_qq, "  ");
		ok.performClick();
		assertEquals("请填写QQ号码", ShadowToast.getTextOfLatestToast());
		// Every refusal so far has left the dialog open and sent nothing.
		assertTrue(dialog.isShown());
		assertTrue(signUrls().isEmpty());

		fill(dialog, R.id.edit_fhsd_qq, "10002");
		ok.performClick();
		assertFalse(dialog.isShown());
		assertEquals(1, signUrls().size());
		assertTrue(signUrls().get(0).contains("promotionId=2"));
		// Three validation toasts have already been shown, so a fourth one is the reply to the
		// sign-up request.
		waitFor(() -> ShadowToast.shownToastCount() > 3);
		assertEquals("活动尚未开始", ShadowToast.getTextOfLatestToast()); // the server's refusal is shown
		c.pause().stop().destroy();
	}
}
