/*
 * Checks the profile editing screen against the stub server using a newly registered user, so no
 * other account changes. Nickname and sign are edited in their editor activities, and gender and
 * area through popups. The result is then submitted. Finally the saved preferences are cleared,
 * and a fresh login must bring the edited values back from the server.
 */
package yus.app.shiyan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;
import yus.app.shiyan.entity.User;
import yus.app.shiyan.manager.UserManager;
import yus.kankan.wheel.widget.WheelView;

public class EditUserInfoActivityTest extends AppTestBase {

	@Test
	public void editsNameSignGenderAndAreaAndTheServerKeepsThem() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// a user of its own, so that no other test sees the changed profile
		String answer = api("regist&phone=13600000006&password=123456");
		User u = new User();
		// The uid is cut out of the registration answer by a regex that keeps only the digits
		// quoted after the uid key.
		u.setUid(Long.parseLong(answer.replaceAll(".*\"uid\":\"(\\d+)\".*", "$1")));
		u.setNickname("13600000006");
		u.setGender("1");
		// Empty area and sign give the screen nothing to show, so the sign field must display its
		// placeholder.
		u.setArea("");
		u.setSign_note("");
		u.setAvatar("http://img.stub.local/files/avatar1.png");
		UserManager.saveUser(prefs, u);
		ActivityController<EditUserInfoActivity> c = Robolectric.buildActivity(EditUserInfoActivity.class).setup();
		EditUserInfoActivity a = c.get();
		assertEquals("未填写", text(a, R.id.txt_aeui_sign));

		a.findViewById(R.id.rl_acui_editNickname).performClick();
		// type fills the editor, presses OK and requires the editor to finish. The padding spaces
		// here must be trimmed, as the nickname check below shows.
		type(Robolectric.buildActivity(EditTextActivity.class, shadowOf(a).getNextStartedActivity()).setup().get(), " 武当山下 ");
		a.findViewById(R.id.rl_acui_editSign).performClick();
		type(Robolectric.buildActivity(EditSignActivity.class, shadowOf(a).getNextStartedActivity()).setup().get(), "山水之间");
		// The edited values are checked after a pause-to-resume cycle, once the screen has come
		// back to the front.
		c.pause().stop().restart().start().resume();
		assertEquals("武当山下", text(a, R.id.txt_aeui_nickname));
		assertEquals("山水之间", text(a, R.id.txt_aeui_sign));
		User read = UserManager.getUser(prefs); // the editors keep the keys they do not write
		// Uid and avatar are joined into one string so a failure shows both values.
		assertEquals(u.getUid() + "|" + u.getAvatar(), read.getUid() + "|" + read.getAvatar());

		a.findViewById(R.id.rl_acui_editGender).performClick();
		ViewGroup genders = (ViewGroup) popup().findViewById(R.id.ll_ip_btnContainer);
		// The second gender button gives the stored value 2, which the final server check
		// confirms.
		genders.getChildAt(1).performClick();
		assertEquals("女", text(a, R.id.txt_aeui_gender));
		a.findViewById(R.id.rl_acui_editlocation).performClick();
		View wheels = popup();
		((WheelView) wheels.findViewById(R.id.id_city)).setCurrentItem(1);
		wheels.findViewById(R.id.btn_lp_confirm).performClick();
		assertEquals("湖北省 武汉市 江岸区", text(a, R.id.txt_aeui_address));

		a.findViewById(R.id.btn_acui_submit).performClick();
		waitFor(a::isFinishing);
		assertTrue(a.isFinishing());

		// the server keeps them: logging in again brings them back
		prefs.edit().clear().commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_login_account)).setText("13600000006");
		((EditText) login.findViewById(R.id.edit_login_password)).setText("123456");
		login.findViewById(R.id.bnt_login).performClick();
		waitFor(login::isFinishing);
		User saved = UserManager.getUser(prefs);
		assertEquals("武当山下|2|湖北省 武汉市 江岸区|山水之间",
				saved.getNickname() + "|" + saved.getGender() + "|" + saved.getArea() + "|" + saved.getSign_note());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity editor, String s) {
		((EditText) editor.findViewById(R.id.edit_aet_content)).setText(s);
		editor.findViewById(R.id.btn_AC_head_ok).performClick();
		assertTrue(editor.isFinishing());
	}
}
