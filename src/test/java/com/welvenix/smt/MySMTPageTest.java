/*
 * Exercises the my-SMT page inside MainActivity: the login button, the user block shown after
 * login, the logout confirmation, and the list entries that open other screens for result. open
 * clicks a list row and returns the intent started for result, and assertStarted checks its target
 * class and request code. In these tests request code 2 always leads to UserLoginActivity and 1 to
 * every other screen.
 */
package com.welvenix.smt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaza.util.FilesHelp;
import com.nortaza.util.UserInfoHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class MySMTPageTest {

	private static ShadowActivity.IntentForResult open(MainActivity main, int row) {
		ListView list = (ListView) main.findViewById(R.id.mySmy_listView);
		// Passes a null view and uses the row as both position and id. The result is whatever that
		// click started for result.
		list.performItemClick(null, row, row);
		return shadowOf(main).getNextStartedActivityForResult();
	}

	private static void assertStarted(ShadowActivity.IntentForResult started, Class<?> screen, int request) {
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(request, started.requestCode);
	}

	@Test
	public void loginShowsTheUserAndLogoutTellsThePushEndpoint() {
		Harness.server();
		Harness.loggedOut();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.img_mysmt).performClick();
		main.findViewById(R.id.mySmt_login).performClick();
		assertStarted(shadowOf(main).getNextStartedActivityForResult(), UserLoginActivity.class, 2);

		// Logs in through Harness, then delivers the login result by calling onActivityResult
		// directly with request code 2 and no data. The page must then show the name and email and
		// hide the login button.
		Harness.loggedIn();
		main.onActivityResult(2, Activity.RESULT_OK, null);
		View user = main.findViewById(R.id.mySMT_userLL);
		assertEquals(View.VISIBLE, user.getVisibility());
		assertEquals("王明\ndemo@example.com", ((TextView) main.findViewById(R.id.mySMT_userInfo)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.mySmt_login).getVisibility());
		View logout = main.findViewById(R.id.mySMT_userLoginOut);
		assertEquals(View.VISIBLE, logout.getVisibility());

		// Swaps System.out for an auto-flushing capture so the message printed during logout can
		// be awaited. The finally block restores it, so a failed assertion cannot leave later
		// output going into the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		try {
			logout.performClick();
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals("是否退出?", shadowOf(dialog).getMessage().toString());
			// Confirming clears isLogin, deletes UserInfo.txt, shows a toast and swaps the views
			// back. The printed message comes later, which is why it alone is awaited.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(UserInfoHelp.isLogin);
			assertFalse(new FilesHelp().fileIsExists("UserInfo.txt", main));
			assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE, user.getVisibility());
			assertEquals(View.GONE, logout.getVisibility());
			assertEquals(View.VISIBLE, main.findViewById(R.id.mySmt_login).getVisibility());
			Harness.waitFor(() -> captured.toString().contains("成功退出百度单对单推送"));
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void entriesOpenTheirScreensAndSomeNeedLogin() {
		Harness.loggedOut();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.img_mysmt).performClick();
		// 我的客服 needs login; 免费热线 and 服务条款 do not.
		assertStarted(open(main, 2), UserLoginActivity.class, 2);
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		assertStarted(open(main, 3), FreeHotlineActivity.class, 1);
		ShadowActivity.IntentForResult terms = open(main, 6);
		assertStarted(terms, IndexPageActivity.class, 1);
		assertEquals("ystk", terms.intent.getStringExtra("type"));

		Harness.loggedIn();
		// Logged in, rows 0, 1, 2 and 4 open their screens with code 1, and row 2 now reaches
		// MyKefuActivity. Row 3's null entry is skipped because it was already checked while
		// logged out.
		Class<?>[] screens = { ContractActivity.class, UserAccountsDetailActivity.class, MyKefuActivity.class, null,
				UserSettingsActivity.class };
		for (int row = 0; row < screens.length; row++) {
			if (screens[row] != null) {
				assertStarted(open(main, row), screens[row], 1);
			}
		}
		assertTrue(UserInfoHelp.isLogin);
	}
}
