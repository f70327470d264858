/*
 * Checks that user 1's address list shows the default address on top, and that an address added
 * through the add screen appears once the list resumes. The first submit, with only a name filled
 * in, must be refused with the phone prompt.
 */
package yus.app.shiyan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;

public class AddressListActivityTest extends AppTestBase {

	@Test
	public void listsAddressesDefaultFirstAndAddsOne() {
		logIn(1, null);
		ActivityController<AddressListActivity> c = Robolectric.buildActivity(AddressListActivity.class).setup();
		ListView list = (ListView) c.get().findViewById(R.id.listView);
		waitFor(() -> list.getChildCount() > 0);
		// The count before adding comes from the adapter, so the test does not depend on how many
		// addresses user 1 already has.
		int before = list.getAdapter().getCount();
		assertTrue(texts(list.getChildAt(0)).contains("[默认]湖北省十堰市张湾区车城路1号"));

		c.get().findViewById(R.id.txt_head_right).performClick();
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		// The list is paused and stopped as if covered by the add screen, and later restarted.
		c.pause().stop();
		AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class, next).setup().get();
		((EditText) add.findViewById(R.id.edit_aaa_name)).setText("李四");
		add.findViewById(R.id.btn_aaa).performClick();
		assertEquals("请输入电话", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.edit_aaa_phone)).setText("13900000009");
		((EditText) add.findViewById(R.id.edit_aaa_address)).setText("湖北省十堰市茅箭区人民路5号");
		add.findViewById(R.id.btn_aaa).performClick();
		waitFor(add::isFinishing);

		// The list must reload on the restart-to-resume path, where the new row and its three
		// lines are expected.
		c.restart().start().resume();
		waitFor(() -> list.getAdapter().getCount() == before + 1 && texts(list).contains("李四"));
		assertTrue(texts(list).contains("李四\n13900000009\n湖北省十堰市茅箭区人民路5号\n"));
	}
}
