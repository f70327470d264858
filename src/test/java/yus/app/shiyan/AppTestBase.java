package yus.app.shiyan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import yus.app.shiyan.entity.User;
import yus.app.shiyan.manager.UserManager;
import yus.stub.StubServer;

/** Starts the stub server once (the pom points http.proxyHost/Port and qiniu.upHost at it) and lets the main looper run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@BeforeClass
	public static void startStubServer() throws Exception {
		// Runs once per test class. The port comes from the stub.port system property.
		StubServer.start(Integer.getInteger("stub.port"));
	}

	/** Idles the main looper until cond holds (answers from Volley's threads arrive there), 10 s at most. */
	public static void waitFor(BooleanSupplier cond) {
		// 200 rounds of 50 ms give the 10 s cap. A timeout does not fail here; the caller's own
		// assert does.
		for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last idle runs tasks posted after the final check. As a result, waitFor(() -> false)
		// idles the full 10 s.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The visible texts of a view tree, one per line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// A hidden view hides its whole subtree. Empty TextViews add no line.
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** The content of the popup window shown last; it must still be showing. */
	public static View popup() {
		// Robolectric records every popup; this takes the most recent one.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p.getContentView();
	}

	/** Saves a logged-in user, as LoginActivity would. */
	public static void logIn(long uid, String nickname) {
		User u = new User();
		u.setUid(uid);
		u.setNickname(nickname);
		UserManager.saveUser(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()), u);
	}

	/** Asks the stub server directly (through the proxy settings), to set up or read back data. */
	public static String api(String query) throws Exception {
		// The query is appended as is, so callers pass already-formed parameters. The request
		// reaches the stub server through the proxy properties.
		try (InputStream in = new URL("http://203.0.113.10/api.php/?method=" + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
