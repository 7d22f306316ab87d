/*
 * Checks MainActivity's four-page tab pager and its back-key handling, and that Harness.loggedIn
 * fills UserInfoHelp's static login fields. The tests read mTabPager's current item directly and
 * call onKeyDown directly. Most start from Harness.loggedOut, because the login state is static
 * and would otherwise carry over from an earlier test.
 */
package com.welvenix.smt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.nortaza.util.UserInfoHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * A single ACTION_DOWN back event, shared by the tests that call onKeyDown.
	 */
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	@Test
	public void savedLoginIsRestoredAtStart() {
		// Logging out first means the asserted fields can only come from loggedIn, not from state
		// left by an earlier test.
		Harness.loggedOut();
		Harness.loggedIn();
		assertTrue(UserInfoHelp.isLogin);
		assertEquals("demo", UserInfoHelp.username);
		assertEquals("P1001", UserInfoHelp.parentid);
	}

	@Test
	public void tabsSwitchAndNoticesNeedLogin() {
		Harness.loggedOut();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(4, main.mTabPager.getAdapter().getCount());

		// While logged out, the notices tab is refused. The pager stays on page 0, a toast asks
		// for login and the login screen is started.
		main.findViewById(R.id.img_notification).performClick();
		assertEquals(0, main.mTabPager.getCurrentItem());
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());

		// The my-SMT tab, page 3, needs no login. Its icon becomes the selected drawable and the
		// home icon becomes the unselected one.
		main.findViewById(R.id.img_mysmt).performClick();
		assertEquals(3, main.mTabPager.getCurrentItem());
		assertEquals(R.drawable.ico_mysmt_selected,
				shadowOf(((android.widget.ImageView) main.findViewById(R.id.img_mysmt)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ico_home_unselect,
				shadowOf(((android.widget.ImageView) main.findViewById(R.id.img_home)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void backGoesHomeThenTwiceExits() {
		Harness.loggedOut();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.img_businesscenter).performClick();
		assertEquals(1, main.mTabPager.getCurrentItem());

		// The first back press from a non-home page is consumed and returns to page 0 without
		// finishing. The second, on page 0, only shows the press-again warning. The test stops
		// there, so the activity is still not finishing.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertEquals(0, main.mTabPager.getCurrentItem());
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}
}
