package com.welvenix.smt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The footer of a screen opened from a tab closes the screens above the tab and returns the chosen tab. */
@RunWith(RobolectricTestRunner.class)
public class FooterTest {

	@Test
	public void customsFooterClosesTheOrderScreensAndSwitchesTab() {
		Harness.server();
		Harness.loggedIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		OrderManagementActivity orders = Robolectric.buildActivity(OrderManagementActivity.class).setup().get();
		Intent detail = new Intent().putExtra("ID", "1").putExtra("INV_NO", "DEMO15010001");
		OrderDetailManagementActivity details = Robolectric.buildActivity(OrderDetailManagementActivity.class, detail).setup().get();
		Activity customs = Robolectric.buildActivity(CustomsClearanceActivity.class, detail).setup().get();

		customs.findViewById(R.id.foot_img_mysmt).performClick();
		assertTrue(customs.isFinishing() && details.isFinishing() && orders.isFinishing());
		ShadowActivity shadow = shadowOf(orders);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// The result is handed over by hand, as the framework would deliver it to the screen that
		// opened the order list with request code 1.
		main.onActivityResult(1, shadow.getResultCode(), shadow.getResultIntent());
		assertEquals(3, main.mTabPager.getCurrentItem());
	}
}
