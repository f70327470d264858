/*
 * MyOrderActivity serves only as a concrete BaseActivity on which to call the envelope readers. A
 * success body yields code 1, its message and a typed list. A failure body yields code 0 and its
 * message but a null list. For a non-JSON body and an empty object, the lenient readers yield 0,
 * "" and null, while parserJsonCode throws JSONException.
 */
package yus.app.shiyan.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.activity.MyOrderActivity;
import yus.app.shiyan.entity.Banner;

/** The answer envelope as every screen reads it: good, failure and malformed answers. */
public class BaseActivityTest extends AppTestBase {

	@Test
	public void readsTheAnswerEnvelope() throws Exception {
		BaseActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		// ReturnCode is a JSON string here, yet both readers must return it as the int 1.
		String good = "{\"ReturnCode\":\"1\",\"ReturnMsg\":\"成功\",\"dataList\":[{\"title\":\"a\"},{\"title\":\"b\"}]}";
		assertEquals(1, a.getReturnCode(good));
		assertEquals(1, a.parserJsonCode(good));
		assertEquals("成功", a.getReturnInfo(good));
		List<Banner> list = a.parserList(good, Banner.class);
		assertEquals(2, list.size());
		assertEquals("b", list.get(1).getTitle());

		String failure = "{\"ReturnCode\":\"0\",\"ReturnMsg\":\"请先登录\"}";
		assertEquals(0, a.getReturnCode(failure));
		assertEquals(0, a.parserJsonCode(failure));
		assertEquals("请先登录", a.getReturnInfo(failure));
		// The result is null rather than an empty list when the body has no dataList.
		assertNull(a.parserList(failure, Banner.class));

		// One body is not JSON at all; the other is valid JSON with none of the envelope's fields.
		for (String bad : new String[] {"<html>502 Bad Gateway</html>", "{}"}) {
			assertEquals(0, a.getReturnCode(bad));
			assertEquals("", a.getReturnInfo(bad));
			assertNull(a.parserList(bad, Banner.class));
			try {
				a.parserJsonCode(bad);
				fail("parserJsonCode passes JSON errors on");
			} catch (JSONException expected) {
			}
		}
	}
}
