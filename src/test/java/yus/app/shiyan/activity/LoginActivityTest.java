/*
 * Checks logging in. A correct account and password save user 1 in the default shared preferences,
 * finish the login screen and start home. When a home tab asked for the login, the login screen
 * finishes without starting anything, and the waiting home screen then shows the user's page. An
 * empty password is refused before any request is made, and a wrong one leaves the user logged
 * out.
 */
package yus.app.shiyan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;
import yus.app.shiyan.manager.UserManager;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void logsInSavesUserAndOpensHome() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.edit_login_account)).setText("13800000000");
		((EditText) a.findViewById(R.id.edit_login_password)).setText("123456");
		a.findViewById(R.id.bnt_login).performClick();
		// The login reply arrives asynchronously, and the screen finishing marks that it has been
		// handled, so the assertions follow this wait.
		waitFor(a::isFinishing);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(UserManager.isLogin(PreferenceManager.getDefaultSharedPreferences(a)));
		assertEquals(1L, UserManager.getUserID(PreferenceManager.getDefaultSharedPreferences(a)));
	}

	@Test
	public void returnsToTheTabThatAskedForLogin() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The fifth tab has index 4. With no stored login, tapping it starts login with that index
		// in the "login_home_tab" extra.
		home.findViewById(R.id.ll_home_tabhost5).performClick(); // 我的, not logged in
		Intent ask = shadowOf(home).getNextStartedActivity();
		assertEquals(4, ask.getIntExtra("login_home_tab", -1));
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, ask).setup().get();
		((EditText) a.findViewById(R.id.edit_login_account)).setText("13800000000");
		((EditText) a.findViewById(R.id.edit_login_password)).setText("123456");
		a.findViewById(R.id.bnt_login).performClick();
		waitFor(a::isFinishing);
		// No started activity means the login screen returned to the existing home screen instead
		// of opening a new one.
		assertNull(shadowOf(a).getNextStartedActivity());
		// The home container is refilled after login, so the test waits until the user's nickname
		// shows up in it.
		waitFor(() -> texts(home.findViewById(R.id.home_container)).contains("小石"));
		assertTrue(texts(home.findViewById(R.id.home_container)).contains("爱生活，爱十堰"));
	}

	@Test
	public void refusesEmptyPasswordAndWrongPassword() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.edit_login_account)).setText("13800000000");
		a.findViewById(R.id.bnt_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.edit_login_password)).setText("bad");
		a.findViewById(R.id.bnt_login).performClick();
		// The first toast was the missing-password refusal, so a second toast marks the reply to
		// the wrong password.
		waitFor(() -> ShadowToast.shownToastCount() > 1);
		assertFalse(a.isFinishing());
		assertFalse(UserManager.isLogin(PreferenceManager.getDefaultSharedPreferences(a)));
	}
}
