package yus.app.shiyan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the README says: the launcher activity from the manifest (or -Dscreen=CLASS),
 * prints what its screen shows and saves a screenshot to target/screen.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("yus.app.shiyan");
		// -Dscreen overrides the default, which is the manifest's launcher activity.
		String screen = System.getProperty("screen", intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class)).setup().get();
		// The condition is always false, so the main looper idles the whole 10 s and network
		// answers land before the screen is read.
		waitFor(() -> false);
		View decor = activity.getWindow().getDecorView();
		System.out.println("== " + screen + " shows:\n" + texts(decor));
		// The decor view has a size after setup's layout pass. NATIVE graphics mode makes draw
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
