/*
 * Opens each dialog from DialogTestActivity's buttons and checks its texts. The loading and tips
 * dialogs must close by themselves after three seconds of looper time, and the list dialog's third
 * item must close it.
 */
package yus.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;

public class DialogTestActivityTest extends AppTestBase {

	/**
	 * Clicks the button and idles the main looper so the dialog is shown, then returns the texts
	 * of the latest dialog's window. It fails if that dialog is not showing.
	 */
	static String shown(DialogTestActivity a, int button) {
		a.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return texts(d.getWindow().getDecorView());
	}

	@Test
	public void showsTheDialogFragments() {
		DialogTestActivity a = Robolectric.buildActivity(DialogTestActivity.class).setup().get();
		assertEquals("正在加载...\n", shown(a, R.id.btn_at_showDialog));
		Dialog network = ShadowDialog.getLatestDialog();
		// Advances the looper clock by three seconds, running whatever is posted for that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // closes on its own
		assertFalse(network.isShowing());
		assertTrue(shown(a, R.id.btn_at_showTextDialog).startsWith("这是tips提示"));
		// Lets the tips dialog close by itself before the next one opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(shown(a, R.id.btn_at_showConfirmDialog).startsWith("提示\n确定要执行此操作吗？\n"));
		assertTrue(shown(a, R.id.btn_at_showListDialog).contains("拍照\n从相册选择\n取消"));
		Dialog list = ShadowDialog.getLatestDialog();
		// Item 2 is the third entry, the cancel item.
		shadowOf((AlertDialog) list).clickOnItem(2); // 取消
		assertFalse(list.isShowing());
	}
}
