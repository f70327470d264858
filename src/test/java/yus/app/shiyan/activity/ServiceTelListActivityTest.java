/*
 * Follows the service hotline's takeaway entry into the phone list and checks its title, its two
 * entries and one row's text. It then taps a row's call icon and expects a dial intent carrying
 * that row's number.
 */
package yus.app.shiyan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;

public class ServiceTelListActivityTest extends AppTestBase {

	@Test
	public void hotlineOpensTheTakeawayListAndDials() {
		ServiceHotlineActivity h = Robolectric.buildActivity(ServiceHotlineActivity.class).setup().get();
		h.findViewById(R.id.waimai).performClick();
		ServiceTelListActivity a = Robolectric.buildActivity(ServiceTelListActivity.class, shadowOf(h).getNextStartedActivity()).setup().get();
		assertEquals("外卖", ((TextView) a.findViewById(R.id.txt_head_middle)).getText().toString());
		ListView lv = a.findViewById(R.id.listView);
		waitFor(() -> lv.getChildCount() > 0);
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(texts(lv).contains("老十堰热干面外卖\n0719-8111001\n"));

		// The click goes to the icon inside the row rather than to the row. A dial action only
		// opens the dialer with the number filled in and places no call.
		lv.getChildAt(0).findViewById(R.id.img_express_callPhone).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0719-8111001", dial.getDataString());
	}
}
