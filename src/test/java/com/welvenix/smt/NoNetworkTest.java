/*
 * Removes the active network from Robolectric's ConnectivityManager shadow before the hotline
 * screen is created. The screen must show the no-network toast during setup and must never give
 * the hotline view a click listener. The half-second sleep and the always-true waitFor give any
 * reply time to arrive and be processed, so the final listener check is not racing against it.
 */
package com.welvenix.smt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** With no network a screen's request is not sent: the toast shows and no reply arrives. */
@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest {

	@Test
	public void hotlineWithoutNetworkShowsToastAndSendsNothing() throws InterruptedException {
		Harness.server();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		FreeHotlineActivity hotline = Robolectric.buildActivity(FreeHotlineActivity.class).setup().get();
		assertEquals("无法连接网络!", ShadowToast.getTextOfLatestToast());
		Thread.sleep(500);
		Harness.waitFor(() -> true);
		assertFalse(hotline.findViewById(R.id.freeHotLine).hasOnClickListeners());
	}
}
