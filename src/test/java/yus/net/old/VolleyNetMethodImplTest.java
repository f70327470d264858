/*
 * Checks that NetworkEngine's Volley engine hands each answer to the callback of its own request
 * when two GETs and one POST are in flight at once. record writes each answer into its own slot,
 * so a crossed answer shows up as the wrong text in a slot.
 */
package yus.net.old;

import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import yus.app.shiyan.AppTestBase;

public class VolleyNetMethodImplTest extends AppTestBase {

	/** Both requests are sent before either answers; each answer reaches the callback of its own request. */
	@Test
	public void overlappingRequestsEachReachTheirOwnCallback() {
		NetworkEngine engine = NetworkEngine.getInstance(RuntimeEnvironment.getApplication(), NetworkEngine.NetMethodType.Volley);
		// One slot per request, left null until that request's callback runs.
		String[] got = new String[3];
		engine.getData4VolleyGet("http://203.0.113.10/api.php/?method=getBusLineList", null, record(got, 0));
		engine.getData4VolleyPost("http://203.0.113.10/api.php/?method=getBannerList", new HashMap<String, String>(), record(got, 1));
		engine.getData4VolleyGet("http://203.0.113.10/api.php/?method=getSubjectList", null, record(got, 2));
		waitFor(() -> got[0] != null && got[1] != null && got[2] != null);
		assertTrue(got[0], String.valueOf(got[0]).contains("火车站—人民公园"));
		assertTrue(got[1], String.valueOf(got[1]).contains("武当山春季登山节开始报名"));
		// The subject list is empty on the server, so this answer differs from the other two.
		assertTrue(got[2], String.valueOf(got[2]).contains("\"dataList\":[]"));
	}

	private static INetMethod.ICallback record(final String[] got, final int i) {
		return new INetMethod.ICallback() {
			@Override
			public void onSuccess(String result) {
				// A second success replaces the answer with a marker, which makes the contains
				// check on that slot fail.
				got[i] = got[i] == null ? result : "called twice";
			}

			@Override
			public void onError(Exception e) {
				// Errors are stored as text, so the assert fails with the exception as its
				// message.
				got[i] = "error " + e;
			}
		};
	}
}
