/*
 * Drives the find-password chain under Robolectric. It goes from the login screen to the
 * find-password screen, then to the security-code screen started with type "2", then to the
 * set-new-password screen, and back to the login screen. Robolectric only records the intents an
 * activity starts, so each screen is built from the intent its predecessor recorded. The SMS code
 * is read from smtserver.SmtServer once the code request has been answered. Two final logins show
 * that the old password fails and the new one works.
 */
package com.welvenix.smt;

import static com.welvenix.smt.UserRegisterTest.clickForToast;
import static com.welvenix.smt.UserRegisterTest.open;
import static com.welvenix.smt.UserRegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.nortaza.util.UserInfoHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserFindPasswordTest {
	// 审核中的用户（不动演示用户 demo 的密码）
	static final String USER = "review", PHONE = "13900000000", OLD_PWD = "123456", NEW_PWD = "654321";

	@Test
	public void codeConfirmedNewPasswordSetAndLoginTakesIt() {
		Harness.server();
		Harness.loggedOut();
		UserLoginActivity login = open(UserLoginActivity.class, null);
		login.findViewById(R.id.userLogin_btn_findPassword).performClick();
		UserFindPasswordActivity find = open(UserFindPasswordActivity.class, shadowOf(login).getNextStartedActivity());
		find.findViewById(R.id.findPassword_getSecurityCode).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(find).getNextStartedActivity());
		type(find, R.id.userFindPassword_phoneNum, PHONE);
		find.findViewById(R.id.findPassword_getSecurityCode).performClick();
		Intent next = shadowOf(find).getNextStartedActivity();
		assertEquals("2", next.getStringExtra("type"));

		// Counted before opening because the screen requests the code as soon as it is created.
		// One more toast means the reply was handled, so lastCode below is already set.
		int toasts = ShadowToast.shownToastCount();
		GetSecurityCodeActivity gsc = open(GetSecurityCodeActivity.class, next);
		assertEquals("找回密码", ((TextView) gsc.findViewById(R.id.head_title)).getText().toString());
		Harness.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		String code = smtserver.SmtServer.lastCode(PHONE);
		type(gsc, R.id.userGetSecurityCode_code, code);
		gsc.findViewById(R.id.userGetSecurityCode_next).performClick();
		// The next screen starts only after the server accepts the code, so this polls with peek,
		// which leaves the intent in place for getNextStartedActivity on the next line.
		Harness.waitFor(() -> shadowOf(gsc).peekNextStartedActivity() != null);
		UserSetNewPwActivity set = open(UserSetNewPwActivity.class, shadowOf(gsc).getNextStartedActivity());

		set.findViewById(R.id.userSetNewPwd_confirm).performClick();
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		type(set, R.id.userSetNewPwd_newPwd, NEW_PWD);
		clickForToast(set, R.id.userSetNewPwd_confirm);
		assertEquals("密码设置成功，请重新登录", ShadowToast.getTextOfLatestToast());
		// Success closes every screen above the login screen, which stays open for the logins
		// below.
		assertTrue(set.isFinishing() && gsc.isFinishing() && find.isFinishing());
		assertFalse(login.isFinishing());

		UserLoginTest.login(login, USER, OLD_PWD);
		assertFalse(login.isFinishing());
		UserLoginTest.login(login, USER, NEW_PWD);
		assertTrue(login.isFinishing());
		assertEquals(USER, UserInfoHelp.username);
	}
}
