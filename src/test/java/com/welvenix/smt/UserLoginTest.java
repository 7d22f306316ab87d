/*
 * Tests login from the main screen's "my" tab. It covers the empty-field checks done on the screen
 * and a rejected login that writes nothing. It also covers a successful login that returns
 * RESULT_OK, writes UserInfo.txt and fills UserInfoHelp's static fields, which
 * Application.onCreate must then restore from that file. The static login helper is shared with
 * the register and find-password tests, so it has to wait for either outcome.
 */
package com.welvenix.smt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.nortaza.util.FilesHelp;
import com.nortaza.util.UserInfoHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

	/** Fills the login form, clicks login and waits for a toast or the screen to close. */
	static void login(Activity a, String user, String pwd) {
		((EditText) a.findViewById(R.id.userLogin_userName)).setText(user);
		((EditText) a.findViewById(R.id.userLogin_userPassword)).setText(pwd);
		// Counted before the click so a toast shown earlier cannot end the wait. The wait ends on
		// either outcome: the screen closing on success, or a new toast on failure.
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(R.id.userLogin_btn_login).performClick();
		Harness.waitFor(() -> a.isFinishing() || ShadowToast.shownToastCount() > toasts);
	}

	@Test
	public void loginChecksFieldsSavesLoginAndRestartRestoresIt() {
		Harness.server();
		Harness.loggedOut();
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.img_mysmt).performClick();
		main.findViewById(R.id.mySmt_login).performClick();
		// Started for a result, so this recorded intent is what receiveResult later replays to
		// main.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		ActivityController<UserLoginActivity> c = Robolectric.buildActivity(UserLoginActivity.class, started.intent).setup();
		UserLoginActivity login = c.get();

		login.findViewById(R.id.userLogin_btn_login).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.userLogin_userName)).setText("demo");
		login.findViewById(R.id.userLogin_btn_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		login(login, "demo", "wrong");
		assertFalse(login.isFinishing());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(UserInfoHelp.isLogin);
		assertFalse(new FilesHelp().fileIsExists("UserInfo.txt", app));

		login(login, "demo", "123456");
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(new FilesHelp().getTxtFileInfo("UserInfo.txt", app).contains("\"username\":\"demo\""));
		assertTrue(UserInfoHelp.isLogin);
		assertEquals("demo", UserInfoHelp.username);
		assertEquals("P1001", UserInfoHelp.parentid);
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
		// Main refreshes on the result it receives, so the logged-in user area becomes visible.
		assertEquals(View.VISIBLE, main.findViewById(R.id.mySMT_userLL).getVisibility());

		// 重新启动应用：登录状态从 UserInfo.txt 恢复
		UserInfoHelp.isLogin = false;
		UserInfoHelp.username = "";
		UserInfoHelp.parentid = "";
		// The static fields are cleared first, so the values seen afterwards can only come from
		// onCreate rereading UserInfo.txt.
		app.onCreate();
		assertTrue(UserInfoHelp.isLogin);
		assertEquals("demo", UserInfoHelp.username);
		assertEquals("P1001", UserInfoHelp.parentid);
	}

	@Test
	public void restartWithNoSavedRecordStaysLoggedOut() {
		Harness.loggedOut();
		Application app = RuntimeEnvironment.getApplication();
		// A saved reply with result "1" but an empty content array must not count as logged in.
		// The file existing is not enough; it has to hold a user record.
		new FilesHelp().saveTextInfo("UserInfo.txt", "{\"result\":\"1\",\"content\":[]}", app);
		app.onCreate();
		assertFalse(UserInfoHelp.isLogin);
	}
}
