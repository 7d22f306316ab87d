package com.welvenix.smt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortaza.util.UserInfoHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	private static ImageView banner(MainActivity main, int i) {
		// Banners are the LinearLayout's children in order, so i selects the i-th banner, 0 to 3.
		return (ImageView) ((LinearLayout) main.findViewById(R.id.image_wall_gallery)).getChildAt(i);
	}

	/** The resource a banner shows: its placeholder drawable, or -1 for a picture set from a file. */
	private static int shown(MainActivity main, int i) {
		return shadowOf(banner(main, i).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void bannersAreFetchedSavedShownAndReusedWhileFresh() {
		Harness.server();
		Harness.loggedOut();
		File[] files = new File[4];
		for (int i = 0; i < 4; i++) {
			// Deleting the files first forces this MainActivity to download every banner.
			files[i] = new File(RuntimeEnvironment.getApplication().getFilesDir(), "image" + (i + 1) + ".jpg");
			files[i].delete();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final MainActivity m = main;
		// The wait ends only once the first and last files exist and all four banners have
		// replaced their placeholders.
		Harness.waitFor(() -> files[0].exists() && files[3].exists() && shown(m, 0) == -1 && shown(m, 1) == -1
				&& shown(m, 2) == -1 && shown(m, 3) == -1);

		// Fresh files are shown at once, without a download.
		long fresh = System.currentTimeMillis() - 3600 * 1000L;
		// fresh is 3600 s old and stale 90000 s old, so they fall on either side of one day (86400
		// s).
		long stale = System.currentTimeMillis() - 25 * 3600 * 1000L;
		for (File f : files) {
			f.setLastModified(fresh);
		}
		files[1].setLastModified(stale);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Checked straight after setup, with no wait, so a fresh saved file must be shown at once.
		assertEquals(-1, shown(main, 0));
		// A file older than a day is fetched again.
		Harness.waitFor(() -> files[1].lastModified() > fresh + 1000);
		// The stale file counts as fetched again once its time moves more than a second past
		// fresh. Whole seconds are compared here to allow for coarse file timestamps, and an
		// unchanged time shows image1 was not downloaded again.
		assertEquals(fresh / 1000, files[0].lastModified() / 1000);
	}

	/** Width of the picture a banner shows: the stand-in's pictures are 320 wide, the placeholders far less. */
	private static int width(MainActivity main, int i) {
		return ((BitmapDrawable) banner(main, i).getDrawable()).getBitmap().getWidth();
	}

	/** The start's graphics mode decodes saved banners for real: on a new MainActivity and back on the home tab. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void savedBannersShowInTheStartsGraphicsMode() {
		Harness.server();
		Harness.loggedOut();
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first activity's wait ensures all four pictures are saved and decoded before a
		// second MainActivity is built from the saved files.
		Harness.waitFor(() -> width(first, 0) == 320 && width(first, 1) == 320 && width(first, 2) == 320
				&& width(first, 3) == 320);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Leaving for tab 1 and returning to tab 0 drives the path that shows the banners again
		// when the home tab comes back.
		main.mTabPager.setCurrentItem(1);
		main.mTabPager.setCurrentItem(0);
		for (int i = 0; i < 4; i++) {
			assertEquals(320, width(main, i));
		}
		assertEquals(0, main.mTabPager.getCurrentItem());
	}

	@Test
	public void serviceButtonsOpenTheirScreensBehindLogin() {
		Harness.loggedOut();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(main);
		main.findViewById(R.id.home_financialService).performClick();
		// Logged out, the financial button shows a toast and starts the login screen with a plain
		// start, while the business centre button only moves the pager to tab 1.
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.home_businessCenter).performClick();
		assertEquals(1, main.mTabPager.getCurrentItem());

		Harness.loggedIn();
		assertTrue(UserInfoHelp.isLogin);
		int[] buttons = { R.id.home_creditInsuranceService, R.id.home_financialService, R.id.home_logisticsServices };
		Class<?>[] screens = { CreditInsuranceActivity.class, CapitalTransactionsActivity.class, ShipmentManagementActivity.class };
		for (int i = 0; i < 3; i++) {
			main.findViewById(buttons[i]).performClick();
			// Each click must start exactly one screen for result with request code 1; reading it
			// consumes it, so each round sees only its own.
			ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
			assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
			assertEquals(1, started.requestCode);
		}
	}
}
