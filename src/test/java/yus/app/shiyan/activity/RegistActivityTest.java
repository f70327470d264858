/*
 * Walks through registration starting from the splash screen. A bad phone number, mismatched
 * passwords and an already registered number are each refused. A new number then registers and
 * logs in with the number as its nickname, opens home, and also finishes the splash screen.
 * Finally, the login screen's register link is checked to start registration.
 */
package yus.app.shiyan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;
import yus.app.shiyan.manager.UserManager;

public class RegistActivityTest extends AppTestBase {

	/**
	 * All three fields are overwritten on every call, so input from one attempt never carries into
	 * the next.
	 */
	static void submit(Activity a, String phone, String pwd, String pwd2) {
		((EditText) a.findViewById(R.id.edit_ar_phoneNumber)).setText(phone);
		((EditText) a.findViewById(R.id.edit_ar_password)).setText(pwd);
		((EditText) a.findViewById(R.id.edit_ar_password2)).setText(pwd2);
		a.findViewById(R.id.btn_ar_submit).performClick();
	}

	@Test
	public void registersLogsInAndClosesTheSplash() {
		Activity splash = SplashChoiceActivityTest.launch();
		splash.findViewById(R.id.btn_jumpRegistPage).performClick();
		RegistActivity a = Robolectric.buildActivity(RegistActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		// Ten digits fail the phone check, and the passwords here match, so only that check can
		// refuse this attempt.
		submit(a, "1360000000", "abc", "abc");
		assertEquals("手机号码错误，请重新填写", ShadowToast.getTextOfLatestToast());
		submit(a, "13600000009", "abc", "abd");
		assertEquals("两次输入的密码不一样，请重新输入", ShadowToast.getTextOfLatestToast());
		submit(a, "13800000000", "abc", "abc");
		// Whether a number is already registered is only known from the server's reply, so the
		// test waits for that toast and then expects the screen to stay open.
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());

		submit(a, "13600000009", "abc", "abc");
		waitFor(a::isFinishing);
		assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(a);
		assertTrue(UserManager.isLogin(sp));
		assertEquals("13600000009", UserManager.getUserNickname(sp));
		// A successful registration closes the splash screen it came from as well as itself.
		assertTrue(splash.isFinishing());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.txt_goRegist).performClick();
		assertEquals(RegistActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
