/*
 * Checks the settings screen from start to finish: the version label, cache cleaning, the update
 * check and logging out. Cleaning must delete a file planted in a subfolder of the cache
 * directory. The update check finds a newer version, and its positive button downloads the package
 * and starts an install intent for the saved file. Logging out starts the login screen in a
 * cleared task and removes only the stored login id.
 */
package yus.app.shiyan.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;
import yus.app.shiyan.manager.UserManager;

public class SettingActivityTest extends AppTestBase {

	@Test
	public void showsVersionCleansCacheUpdatesAndLogsOut() throws Exception {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(a);
		// The nickname stored here is read back at the end, to show that logging out keeps it.
		logIn(1, "小石");
		assertEquals("当前版本：v1.0", ((TextView) a.findViewById(R.id.txt_currentVersionName)).getText().toString());

		// Putting the file in a subfolder checks that cleaning removes nested content, not just
		// top-level files.
		File cached = new File(a.getCacheDir(), "img/x.png");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[] {1});
		a.findViewById(R.id.cleanCache).performClick();
		assertEquals("正在清除", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());

		// the server holds version 2 of type 2; this app is versionCode 1
		a.findViewById(R.id.apkUpdate).performClick();
		// A progress dialog appears first while the check runs, so the wait passes over it until
		// the update prompt itself shows.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(update).getTitle().toString());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data points at the downloaded file, whose bytes must match the
		// package the server serves for version 2.
		assertEquals("stub package, version 2", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), UTF_8));

		a.findViewById(R.id.logout).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The clear-task flag leaves login as the only screen, so pressing back cannot return to
		// settings.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertFalse(UserManager.isLogin(sp)); // log-out removes the UID only
		assertEquals("小石", UserManager.getUserNickname(sp));
	}
}
