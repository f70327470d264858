/*
 * Checks the address detail screen against the stub server. User 3 gets two addresses; the second
 * is made default, then edited, then deleted. A freshly built list confirms what the server kept.
 * The list activity stays alive throughout, so lv reflects each change once the detail or edit
 * screen finishes.
 */
package yus.app.shiyan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;

public class AddressDetailActivityTest extends AppTestBase {

	@Test
	public void setsDefaultEditsAndDeletesAnAddress() throws Exception {
		logIn(3, null);
		// The assertion below expects the first added address on top with the default marker.
		for (String a : new String[] {"柳林路1号", "柳林路2号"})
			api("addAddress&uid=3&person=王五&phone=13700000002&address=" + a);
		AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> lv.getChildCount() == 2);
		assertTrue(texts(lv.getChildAt(0)).contains("[默认]柳林路1号"));

		AddressDetailActivity detail = open(list, lv, 1);
		assertEquals("柳林路2号", ((TextView) detail.findViewById(R.id.txt_aad_address)).getText().toString());
		detail.findViewById(R.id.btn_default_address).performClick();
		// Setting the default must both finish the detail screen and move that address to the top
		// row of the still-open list.
		waitFor(() -> detail.isFinishing() && texts(lv.getChildAt(0)).contains("[默认]柳林路2号"));
		assertTrue(texts(lv.getChildAt(0)).contains("[默认]柳林路2号"));

		AddressDetailActivity again = open(list, lv, 0);
		again.findViewById(R.id.txt_head_right).performClick();
		// The edit screen is built from the intent the detail screen's right header button starts,
		// and must arrive prefilled.
		AddressAddActivity edit = Robolectric.buildActivity(AddressAddActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
		EditText address = (EditText) edit.findViewById(R.id.edit_aaa_address);
		assertEquals("柳林路2号", address.getText().toString());
		address.setText("柳林路3号");
		edit.findViewById(R.id.btn_aaa).performClick();
		waitFor(() -> edit.isFinishing() && texts(lv).contains("柳林路3号"));
		// The edited address keeps its default marker.
		assertTrue(texts(lv.getChildAt(0)).contains("[默认]柳林路3号"));

		again.findViewById(R.id.btn_del_address).performClick();
		waitFor(() -> again.isFinishing() && lv.getChildCount() == 1);
		assertFalse(texts(lv).contains("柳林路3号"));

		// the server holds the same: a fresh list shows the one address left
		ListView fresh = (ListView) Robolectric.buildActivity(AddressListActivity.class).setup().get().findViewById(R.id.listView);
		waitFor(() -> fresh.getChildCount() > 0);
		assertEquals(1, fresh.getAdapter().getCount());
		assertTrue(texts(fresh).contains("柳林路1号"));
	}

	private static AddressDetailActivity open(Activity list, ListView lv, int row) {
		// Only the intent the click starts is used. The detail activity is built from it
		// separately, so the list keeps its own lifecycle.
		lv.performItemClick(lv.getChildAt(row), row, 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(AddressDetailActivity.class, next).setup().get();
	}
}
