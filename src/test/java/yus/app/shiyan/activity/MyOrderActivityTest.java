/*
 * Builds the orders screen and the coupons screen in turn. For each, it checks the header title
 * and that the back image finishes the screen.
 */
package yus.app.shiyan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;

/** My orders and my coupons: a header with its title and a back button, as written. */
public class MyOrderActivityTest extends AppTestBase {

	@Test
	public void ordersAndCouponsShowTheirHeader() {
		for (Activity a : new Activity[] {Robolectric.buildActivity(MyOrderActivity.class).setup().get(),
				Robolectric.buildActivity(MyCouponActivity.class).setup().get()}) {
			String title = ((TextView) a.findViewById(R.id.txt_head_middle)).getText().toString();
			// The expected title is chosen by the activity's class, so a single loop covers both
			// screens.
			assertEquals(a instanceof MyOrderActivity ? "我的订单" : "我的优惠券", title);
			a.findViewById(R.id.img_head_back).performClick();
			assertTrue(a.isFinishing());
		}
	}
}
