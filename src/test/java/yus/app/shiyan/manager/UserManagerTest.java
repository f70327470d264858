package yus.app.shiyan.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;
import yus.app.shiyan.activity.EditSignActivity;
import yus.app.shiyan.activity.EditTextActivity;
import yus.app.shiyan.entity.User;

/** What getUser reads is what the login saved and what the nickname and sign screens write. */
public class UserManagerTest extends AppTestBase {

	static void edit(Class<? extends Activity> screen, String text) {
		Activity a = Robolectric.buildActivity(screen).setup().get();
		((EditText) a.findViewById(R.id.edit_aet_content)).setText(text);
		a.findViewById(R.id.btn_AC_head_ok).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void getUserReadsWhatTheScreensWrite() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		User u = new User();
		u.setUid(1);
		u.setNickname("小石");
		u.setGender("2");
		u.setArea("湖北省 十堰市 张湾区");
		u.setSign_note("旧签名");
		u.setAvatar("http://img.stub.local/files/avatar1.png");
		UserManager.saveUser(sp, u);
		edit(EditTextActivity.class, " 新昵称 ");
		edit(EditSignActivity.class, "新签名");
		User read = UserManager.getUser(sp);
		assertEquals(1L, read.getUid());
		assertEquals("新昵称", read.getNickname());
		assertEquals("新签名", read.getSign_note());
		assertEquals("2", read.getGender());
		assertEquals("湖北省 十堰市 张湾区", read.getArea());
		assertEquals("http://img.stub.local/files/avatar1.png", read.getAvatar());
	}
}
