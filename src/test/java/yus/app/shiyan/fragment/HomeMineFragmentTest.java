/*
 * Checks the mine tab for user 2. Name, signature and gender icon come from the server, and four
 * views open their screens. getUserInfo must be requested again only when the view is remade after
 * an edit event. Requests are counted from log lines under the HttpUrl tag, so that count rests on
 * the app logging each request URL there.
 */
package yus.app.shiyan.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static yus.app.shiyan.fragment.HomeSubscribeFragmentTest.openTab;
import static yus.app.shiyan.fragment.HomeSubscribeFragmentTest.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.simple.eventbus.EventBus;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;
import yus.app.shiyan.activity.AddressListActivity;
import yus.app.shiyan.activity.HomeActivity;
import yus.app.shiyan.activity.MyCouponActivity;
import yus.app.shiyan.activity.MyOrderActivity;
import yus.app.shiyan.activity.SettingActivity;

public class HomeMineFragmentTest extends AppTestBase {

	@Test
	public void showsTheUserFromTheServerAndOpensItsScreens() {
		HomeActivity home = openTab(2, R.id.ll_home_tabhost5);
		View root = tab(home, HomeMineFragment.class);
		TextView name = (TextView) root.findViewById(R.id.txt_userName);
		waitFor(() -> name.length() > 0);
		assertEquals("汉江边", name.getText().toString());
		assertEquals("周末去爬山", ((TextView) root.findViewById(R.id.txt_fhm_signNote)).getText().toString());
		assertEquals(R.drawable.ic_gender_female,
				shadowOf(((ImageView) root.findViewById(R.id.img_userGender)).getDrawable()).getCreatedFromResId());

		// Parallel arrays: views[i] must open screens[i], so the two must keep the same length and
		// order.
		int[] views = {R.id.txt_head_right, R.id.order_view, R.id.coupon_view, R.id.address_view};
		Class<?>[] screens = {SettingActivity.class, MyOrderActivity.class, MyCouponActivity.class, AddressListActivity.class};
		for (int i = 0; i < views.length; i++) {
			root.findViewById(views[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}

		// its view made again on the same fragment (as from a back stack), then the profile edited:
		// the tab asks for the user again on its next start
		FragmentManager fm = home.getSupportFragmentManager();
		Fragment mine = fm.findFragmentById(R.id.home_container);
		// Two detach and attach rounds remake the view on the same fragment. The edit event comes
		// only after the first round, so only the second reattach follows an edit.
		for (int i = 0; i < 2; i++) {
			fm.beginTransaction().detach(mine).commit();
			// Running the transaction now makes the detach happen before the attach is queued, so
			// the view is really torn down and made again.
			fm.executePendingTransactions();
			fm.beginTransaction().attach(mine).commit();
			fm.executePendingTransactions();
			if (i == 0) EventBus.getDefault().post(true, "onEditUserInfoSuccess"); // as EditUserInfoActivity does
		}
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the answer has come
		// Two requests: the first opening, plus the reattach after the edit. The reattach without
		// an edit must not ask again.
		assertEquals(2, ShadowLog.getLogsForTag("HttpUrl").stream().filter(l -> l.msg.contains("getUserInfo")).count());
	}
}
