/*
 * Tests registration from the login screen through step one (phone) and step two (account
 * details). It then opens the security-code screen with type "1", which requests a code on
 * opening, counts down 60 seconds, and saves the user once the right code is entered; the new
 * account then logs in. A second test opens the code screen directly for phones whose code request
 * is refused. The static helpers type, clickForToast and open are shared with the other tests.
 */
package com.welvenix.smt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nortaza.util.UserInfoHelp;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserRegisterTest {
	/**
	 * Must not belong to any user yet, since a registration code is refused for a known phone, as
	 * the 13800000000 case below shows.
	 */
	static final String PHONE = "13911112222";

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks and waits for the next toast (a reply from the stand-in). */
	static void clickForToast(Activity a, int id) {
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		Harness.waitFor(() -> ShadowToast.shownToastCount() > toasts);
	}

	/**
	 * setup() takes the activity through create, start, resume and visible, so its views are ready
	 * to click. Screens opened directly pass null as the intent.
	 */
	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void registerChainSendsCodeSavesUserAndNewUserCanLogIn() throws Exception {
		Harness.server();
		Harness.loggedOut();
		UserLoginActivity login = open(UserLoginActivity.class, null);
		login.findViewById(R.id.userLogin_btn_register).performClick();
		UserRegister1Activity reg1 = open(UserRegister1Activity.class, shadowOf(login).getNextStartedActivity());
		// Ten digits, one short, so the phone is rejected on the screen and nothing is started.
		type(reg1, R.id.userRegister1_phoneNum, "1391111222");
		reg1.findViewById(R.id.userRegister1_next).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reg1).getNextStartedActivity());
		type(reg1, R.id.userRegister1_phoneNum, PHONE);
		reg1.findViewById(R.id.userRegister1_next).performClick();

		UserRegister2Activity reg2 = open(UserRegister2Activity.class, shadowOf(reg1).getNextStartedActivity());
		type(reg2, R.id.userRegister2_username, "newuser");
		type(reg2, R.id.userRegister2_password, "abc123");
		type(reg2, R.id.userRegister2_rePassword, "abc124");
		type(reg2, R.id.userRegister2_name, "新用户");
		// Company is still empty and the passwords differ. The completeness check comes first, so
		// the mismatch is only reported after the company is filled in.
		reg2.findViewById(R.id.userRegister_next).performClick();
		assertEquals("请填写完整的注册信息", ShadowToast.getTextOfLatestToast());
		type(reg2, R.id.userRegister2_company, "某公司");
		reg2.findViewById(R.id.userRegister_next).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reg2).getNextStartedActivity());
		type(reg2, R.id.userRegister2_rePassword, "abc123");
		reg2.findViewById(R.id.userRegister2_female).performClick();
		reg2.findViewById(R.id.userRegister_next).performClick();
		Intent next = shadowOf(reg2).getNextStartedActivity();
		assertEquals("1", next.getStringExtra("type"));
		assertEquals(PHONE, next.getStringExtra("phoneNum"));
		JSONObject info = new JSONObject(next.getStringExtra("info"));
		assertEquals("女", info.getString("sex"));
		assertEquals(PHONE, info.getString("mobile"));

		// 打开即发送校验码，按钮倒计时 60 秒
		int toasts = ShadowToast.shownToastCount();
		GetSecurityCodeActivity gsc = open(GetSecurityCodeActivity.class, next);
		Button get = (Button) gsc.findViewById(R.id.user_btn_getSsecurityCode);
		assertEquals("免费注册", ((TextView) gsc.findViewById(R.id.head_title)).getText().toString());
		// The phone is masked, keeping only its first two and last two digits.
		assertEquals("请输入13********22收到的短信校验码",
				((TextView) gsc.findViewById(R.id.userGetSecurityCode_content)).getText().toString());
		// Either value passes, since one tick of the countdown may run before this check.
		assertTrue(get.getText().toString().matches("(60|59)秒后重新获取"));
		assertFalse(get.isClickable());
		Harness.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		// The reply is awaited first; then moving the main looper clock a full minute ends the
		// countdown, so the button is reset and clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取校验码", get.getText().toString());
		assertTrue(get.isClickable());
		// A second request replaces the stored code, so the code is read only after it.
		clickForToast(gsc, R.id.user_btn_getSsecurityCode);
		assertEquals("校验码已发送，请注意查收短信", ShadowToast.getTextOfLatestToast());
		assertFalse(get.isClickable());
		String code = smtserver.SmtServer.lastCode(PHONE);

		gsc.findViewById(R.id.userGetSecurityCode_next).performClick();
		assertEquals("请输入校验码", ShadowToast.getTextOfLatestToast());
		// Picks a code sure to differ from the real one: 111111 when the real code is 000000,
		// otherwise 000000.
		type(gsc, R.id.userGetSecurityCode_code, code.equals("000000") ? "111111" : "000000");
		clickForToast(gsc, R.id.userGetSecurityCode_next);
		assertEquals("校验码错误或已过期", ShadowToast.getTextOfLatestToast());
		assertFalse(gsc.isFinishing());
		type(gsc, R.id.userGetSecurityCode_code, code);
		clickForToast(gsc, R.id.userGetSecurityCode_next);
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
		// Success closes the code screen and both register steps, leaving the login screen open.
		assertTrue(gsc.isFinishing() && reg2.isFinishing() && reg1.isFinishing());
		assertFalse(login.isFinishing());

		UserLoginTest.login(login, "newuser", "abc123");
		assertTrue(login.isFinishing());
		assertEquals("newuser", UserInfoHelp.username);
		assertEquals("新用户", UserInfoHelp.name);
	}

	@Test
	public void refusedCodeRequestStopsTheCountdown() {
		Harness.server();
		// 已注册的号码不能再注册，未注册的号码不能找回密码
		String[][] cases = { { "1", "13800000000", "该手机号码已注册" }, { "2", "13700000000", "该手机号码未注册" } };
		for (String[] c : cases) {
			Intent intent = new Intent().putExtra("type", c[0]).putExtra("phoneNum", c[1]);
			int toasts = ShadowToast.shownToastCount();
			GetSecurityCodeActivity gsc = open(GetSecurityCodeActivity.class, intent);
			Harness.waitFor(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			Button get = (Button) gsc.findViewById(R.id.user_btn_getSsecurityCode);
			assertEquals("获取校验码", get.getText().toString());
			assertTrue(get.isClickable());
			// After a refused request the button stays reset. Five seconds later its text is
			// unchanged, so no countdown was started.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertEquals("获取校验码", get.getText().toString());
		}
	}
}
