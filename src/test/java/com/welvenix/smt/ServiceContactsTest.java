/*
 * Checks the customer service list and the hotline screen in Robolectric against the server.
 * confirm clicks a view, checks that the dialog's text names the number or account, presses OK and
 * idles the main looper, so the resulting intent or toast is there when the next assertion runs.
 * The tests then check the CALL intent's tel URI, the toast shown when no app handles QQ, and the
 * review panel shown instead of the list for one parent id.
 */
package com.welvenix.smt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaza.util.UserInfoHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceContactsTest {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Clicks the view, checks the dialog's message and confirms it. */
	private static void confirm(View v, String message) {
		v.performClick();
		// The click shows the dialog at once, so the latest dialog is the one just shown and no
		// wait is needed.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the OK button's posted work, which starts the call or shows the toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void customerServiceListsContactsDialsAndOpensQq() {
		Harness.server();
		Harness.loggedIn();
		MyKefuActivity screen = Robolectric.buildActivity(MyKefuActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.mykefu_listView);
		Harness.waitFor(() -> list.getAdapter() != null);
		assertEquals(View.GONE, screen.findViewById(R.id.mykefu_checking).getVisibility());
		// The adapter's row 0 is the sales contact and row 1 is customer service, whose phone and
		// QQ buttons are used below.
		assertEquals("营销人员", text(list.getAdapter().getView(0, null, list), R.id.item_myKefu_type));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("客服人员", text(row, R.id.item_myKefu_type));

		String tel = text(row, R.id.item_myKefu_tel);
		confirm(row.findViewById(R.id.item_myKefu_tel), "请确认是否拨打\n" + tel);
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:" + tel, call.getDataString());

		// No app handles the QQ link here.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		String qq = text(row, R.id.item_myKefu_qq);
		confirm(row.findViewById(R.id.item_myKefu_qq), "请确认是否打开QQ\n" + qq);
		assertEquals("没有找到QQ相关程序,无法发起QQ聊天咨询!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void accountUnderReviewShowsTheReviewPanel() {
		Harness.server();
		Harness.loggedIn();
		// With this parent id the reply makes the review panel visible, and no adapter is ever set
		// on the list.
		UserInfoHelp.parentid = "P1002";
		MyKefuActivity screen = Robolectric.buildActivity(MyKefuActivity.class).setup().get();
		View checking = screen.findViewById(R.id.mykefu_checking);
		Harness.waitFor(() -> checking.getVisibility() == View.VISIBLE);
		assertTrue(((ListView) screen.findViewById(R.id.mykefu_listView)).getAdapter() == null);
	}

	@Test
	public void hotlineShowsVersionAndNumberAndCallsIt() {
		Harness.server();
		Activity screen = Robolectric.buildActivity(FreeHotlineActivity.class).setup().get();
		assertEquals("世贸通1.0", text(screen.getWindow().getDecorView(), R.id.freeHotLine_version));
		View button = screen.findViewById(R.id.freeHotLine);
		// The number arrives from the server after setup, so the wait lasts until the label shows
		// a value starting "400-".
		Harness.waitFor(() -> text(screen.getWindow().getDecorView(), R.id.freeHotLine).startsWith("400-"));
		String number = text(screen.getWindow().getDecorView(), R.id.freeHotLine);
		// The label shows dashes, but both the dialog text and the tel URI use the number with
		// dashes removed.
		confirm(button, "请确认是否拨打\n" + number.replace("-", ""));
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:" + number.replace("-", ""), call.getDataString());
	}
}
