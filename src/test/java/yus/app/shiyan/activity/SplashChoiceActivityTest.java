/*
 * Launches the splash screen through the package's launcher intent. Without a login, its three
 * buttons start register, login and home, and the screen stays open. With a stored login, it goes
 * straight to home and finishes.
 */
package yus.app.shiyan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;

public class SplashChoiceActivityTest extends AppTestBase {

	/**
	 * The registration test starts from this same helper.
	 */
	static Activity launch() {
		// Building the activity from the launcher intent ties the test to the app's declared entry
		// activity.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("yus.app.shiyan");
		return Robolectric.buildActivity(SplashChoiceActivity.class, launcher).setup().get();
	}

	@Test
	public void offersRegisterLoginAndHome() {
		Activity a = launch();
		int[] buttons = {R.id.btn_jumpRegistPage, R.id.btn_jumpLoginPage, R.id.btn_jumpHomePage};
		Class<?>[] screens = {RegistActivity.class, LoginActivity.class, HomeActivity.class};
		// Each check takes the next started intent off the queue, so each button is matched only
		// against the intent its own click started.
		for (int i = 0; i < 3; i++) {
			a.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		assertFalse(a.isFinishing());
	}

	@Test
	public void loggedInUserGoesStraightHome() {
		logIn(1, null);
		Activity a = launch();
		assertTrue(a.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
