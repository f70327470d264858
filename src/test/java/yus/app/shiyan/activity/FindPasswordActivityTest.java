/*
 * Tests the password reset screen reached from the login screen's forgotten-password link. One
 * test requests a check number and reads it from the stub server's printed output. It then checks
 * that the countdown blocks repeat requests and ends after about a minute, rejects a wrong code,
 * and sets and logs in with a new password. The other test walks the phone check and the
 * empty-field checks.
 */
package yus.app.shiyan.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import yus.app.shiyan.AppTestBase;
import yus.app.shiyan.R;

public class FindPasswordActivityTest extends AppTestBase {

	/**
	 * The screen is built from the intent the link actually sends, so a broken link fails here.
	 */
	static FindPasswordActivity open() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.txt_forgetPwd).performClick();
		return Robolectric.buildActivity(FindPasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	static void type(FindPasswordActivity a, String phone, String code, String pwd, String pwd2) {
		((EditText) a.findViewById(R.id.edit_ar_phoneNumber)).setText(phone);
		((EditText) a.findViewById(R.id.edit_ar_code)).setText(code);
		((EditText) a.findViewById(R.id.edit_ar_password)).setText(pwd);
		((EditText) a.findViewById(R.id.edit_ar_password2)).setText(pwd2);
	}

	/** User 3 gets a new password: the check number arrives by 'SMS' (the stub server's stdout). */
	@Test
	public void sendsCheckNumberCountsDownAndSetsNewPassword() {
		FindPasswordActivity a = open();
		TextView getCode = a.findViewById(R.id.txt_ar_getCode);
		type(a, "13700000002", "", "", "");
		getCode.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要往13700000002发送验证消息?", shadowOf(ask).getMessage().toString());
		PrintStream out = System.out;
		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		// stdout is redirected only while the request runs, since the check number arrives there.
		// finally restores it even if waiting fails.
		System.setOut(new PrintStream(sms, true));
		try {
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> getCode.getText().toString().startsWith("剩余"));
		} finally {
			System.setOut(out);
		}
		Matcher m = Pattern.compile("13700000002 验证码: (\\d+)").matcher(sms.toString(UTF_8));
		assertTrue(m.find());
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		getCode.performClick(); // counting down: no second request
		// The same dialog object as before proves that no second dialog was built.
		assertEquals(last, ShadowAlertDialog.getLatestAlertDialog());
		// After 55 s of main-looper time the countdown still runs, and 6 s more ends it. The
		// countdown therefore lasts more than 55 and at most 61 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
		assertTrue(getCode.getText().toString().startsWith("剩余"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("获取验证码", getCode.getText().toString());

		// The wrong code can never equal the real one: 000001 if the real code is 000000,
		// otherwise 000000.
		type(a, "13700000002", "000000".equals(m.group(1)) ? "000001" : "000000", "654321", "654321");
		a.findViewById(R.id.btn_ar_submit).performClick();
		waitFor(() -> "验证码无效".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		type(a, "13700000002", m.group(1), "654321", "654321");
		a.findViewById(R.id.btn_ar_submit).performClick();
		waitFor(a::isFinishing);
		// The success toast is read after finishing, as the last toast shown.
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_login_account)).setText("13700000002");
		((EditText) login.findViewById(R.id.edit_login_password)).setText("654321");
		login.findViewById(R.id.bnt_login).performClick();
		waitFor(login::isFinishing);
		assertTrue(login.isFinishing());
	}

	/** Phone check (PhoneNumberUtil on the trimmed text) and the empty-field checks before forgetPwd. */
	@Test
	public void refusesBadPhoneEmptyFieldsAndUnequalPasswords() {
		FindPasswordActivity a = open();
		// Each bad phone is refused before any dialog. The cases are empty, ten digits, eleven
		// digits starting with 2, and twelve digits.
		for (String bad : new String[] {"", "1380000000", "23800000000", "138000000001"}) {
			type(a, bad, "", "", "");
			a.findViewById(R.id.txt_ar_getCode).performClick();
			assertEquals("手机号码错误，请重新填写", ShadowToast.getTextOfLatestToast());
			// The latest dialog stays null because none has been shown in this test yet.
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		// Surrounding spaces are trimmed before the check, as the message without spaces shows.
		type(a, " 13800000000 ", "", "", "");
		a.findViewById(R.id.txt_ar_getCode).performClick();
		assertEquals("是否要往13800000000发送验证消息?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Each row holds phone, code, password, repeated password and the expected toast. Every
		// row has exactly one problem, so each message is tied to a single check.
		String[][] cases = {{"", "1", "a", "a", "请输入手机号码"}, {"13800000000", "", "a", "a", "请输入验证码"},
				{"13800000000", "1", "", "a", "请输入新密码"}, {"13800000000", "1", "a", "", "请验证新密码"},
				{"13800000000", "1", "a", "b", "两次输入的密码不一样，请重新输入"}};
		for (String[] c : cases) {
			type(a, c[0], c[1], c[2], c[3]);
			a.findViewById(R.id.btn_ar_submit).performClick();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused submits may close the screen.
		assertFalse(a.isFinishing());
	}
}
