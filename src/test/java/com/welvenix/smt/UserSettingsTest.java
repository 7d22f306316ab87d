/*
 * Tests the settings path from the main screen. Row 4 of the "my" list opens settings for a result
 * with request code 1, and binding phone opens the verification-way screen, whose get-code button
 * counts down 60 seconds. Verify moves on to the binding screen. A footer button closes both
 * screens, and main then switches its pager to item 1.
 */
package com.welvenix.smt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {

	@Test
	public void verificationWayCountsDownOpensBindingAndFooterSwitchesTab() {
		Harness.loggedIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.img_mysmt).performClick();
		ListView list = (ListView) main.findViewById(R.id.mySmy_listView);
		list.performItemClick(null, 4, 0); // 设置
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		UserSettingsActivity settings = Robolectric.buildActivity(UserSettingsActivity.class, started.intent).setup().get();
		assertEquals("王明", ((TextView) settings.findViewById(R.id.userSettings_name)).getText().toString());

		settings.findViewById(R.id.userSettings_bindingPhone).performClick();
		Intent wayIntent = shadowOf(settings).getNextStartedActivity();
		UserVerificationWayActivity way = Robolectric.buildActivity(UserVerificationWayActivity.class, wayIntent).setup().get();
		assertEquals("选择验证方式", ((TextView) way.findViewById(R.id.head_title)).getText().toString());
		Button get = (Button) way.findViewById(R.id.userVerificationWay_btn_getVerification);
		get.performClick();
		// Runs the first countdown update posted by the click, so the full 60 shows.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("60秒后重新获取", get.getText().toString());
		assertFalse(get.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("30秒后重新获取", get.getText().toString());
		// That makes 61 seconds in all, one past the minute, so the final tick has surely run and
		// the button is reset.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("获取校验码", get.getText().toString());
		assertTrue(get.isClickable());

		way.findViewById(R.id.userVerificationWay_btn_verification).performClick();
		assertEquals(UserBindingPhoneActivity.class.getName(),
				shadowOf(way).getNextStartedActivity().getComponent().getClassName());
		assertTrue(way.isFinishing());

		// A fresh instance built from the same intent, because the first one has finished.
		way = Robolectric.buildActivity(UserVerificationWayActivity.class, wayIntent).setup().get();
		way.findViewById(R.id.foot_img_businesscenter).performClick();
		assertTrue(way.isFinishing());
		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		Intent back = shadowOf(settings).getResultIntent();
		assertEquals("1", back.getStringExtra("id"));
		// Main reads the returned id "1" and moves its tab pager to item 1.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, back);
		assertEquals(1, main.mTabPager.getCurrentItem());
	}
}
