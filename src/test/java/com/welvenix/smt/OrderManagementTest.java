/*
 * Drives OrderManagementActivity and CustomsClearanceActivity after Harness.server() and
 * Harness.loggedIn(). The helpers work as follows. open waits for OMAdapter. row turns an invoice
 * number, stored as "title", into an adapter position. longPress calls the long-click listener.
 * pull feeds a synthetic down-move-up drag to a list, and InsureServerTest and
 * NotificationScreensTest reuse it. Paging is checked by arrayList keeping its identity while it
 * grows. Refresh is checked by the list emptying at once and then reloading.
 */
package com.welvenix.smt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Order management and customs records against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderManagementTest {

	@Before
	public void setUp() {
		Harness.server();
		Harness.loggedIn();
	}

	static OrderManagementActivity open() {
		OrderManagementActivity a = Robolectric.buildActivity(OrderManagementActivity.class).setup().get();
		Harness.waitFor(() -> a.OMAdapter != null);
		return a;
	}

	static int row(OrderManagementActivity a, String invNo) {
		for (int i = 0; i < a.arrayList.size(); i++) {
			// Matches on the invoice number. The position is the index plus one because the pull
			// header takes position 0, and -1 means the invoice is not in the loaded rows.
			if (invNo.equals(a.arrayList.get(i).get("title"))) {
				return i + 1; // the pull header is row 0
			}
		}
		return -1;
	}

	static void longPress(OrderManagementActivity a, String invNo) {
		int p = row(a, invNo);
		View v = a.listView.getAdapter().getView(p, null, a.listView);
		a.listView.getOnItemLongClickListener().onItemLongClick(a.listView, v, p, p);
	}

	/**
	 * The three events share one timestamp and start at height 0, so y is the drag distance in
	 * pixels. They go straight to onTouchEvent, bypassing dispatch and interception, so only the
	 * list's own pull handling sees them.
	 */
	static void pull(View list, float y) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, -1, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, -1, y, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, -1, y, 0));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void listBalancesPagingRefreshAndRowClick() {
		OrderManagementActivity a = open();
		// The three balance lines fill from the same first reply as the list.
		assertEquals("利润余额:125430.50CNY", text(a, R.id.order_management_lrye));
		assertEquals("货款余额:863200.00CNY", text(a, R.id.order_management_hkye));
		assertEquals("未用外币:45,210.35USD / 8,800.00EUR", text(a, R.id.order_management_wywb));
		assertEquals(15, a.arrayList.size());
		assertEquals(-1, row(a, "DEMO15010001"));

		// Keeps the first page's list object. After the load-more the same object has grown, which
		// shows that pages are appended in place and not replaced.
		List<Map<String, String>> page1 = a.arrayList;
		int n = a.listView.getAdapter().getCount();
		a.listView.onScroll(a.listView, 0, n, n);
		Harness.waitFor(() -> row(a, "DEMO15010001") > 0);
		assertTrue(a.arrayList == page1 && a.arrayList.size() > 15);
		assertEquals(a.arrayList.size() + 1, a.listView.getAdapter().getCount());

		// The pull empties arrayList at once. The reload restores the first 15 rows and closes the
		// header.
		pull(a.listView, 300);
		assertTrue(a.arrayList.isEmpty());
		Harness.waitFor(() -> a.OMAdapter != null);
		assertEquals(15, a.arrayList.size());
		assertEquals(0, a.listView.mHeaderView.getVisiableHeight());

		int p = row(a, "DEMO15010023");
		View v = a.listView.getAdapter().getView(p, null, a.listView);
		assertEquals("12,600.00  EUR", ((TextView) v.findViewById(R.id.item_orderManagement_money)).getText().toString());
		assertEquals("状态：审核通过", ((TextView) v.findViewById(R.id.item_orderManagement_status)).getText().toString());
		// The click starts the detail for result with request code 10. TOL_AMOUNT matches the
		// money text shown, and BILL_STATE is the status without its label.
		a.listView.performItemClick(v, p, p);
		org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(OrderDetailManagementActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(10, next.requestCode);
		assertEquals("23", next.intent.getStringExtra("ID"));
		assertEquals("DEMO15010023", next.intent.getStringExtra("INV_NO"));
		assertEquals("2015-12-08", next.intent.getStringExtra("SUBMITDATE"));
		assertEquals("12,600.00  EUR", next.intent.getStringExtra("TOL_AMOUNT"));
		assertEquals("审核通过", next.intent.getStringExtra("BILL_STATE"));

		// a pull whose request fails closes its header
		Harness.unreachable();
		pull(a.listView, 300);
		Harness.waitFor(() -> a.listView.mHeaderView.getVisiableHeight() == 0);
		Harness.server();
	}

	/** A pull that starts on a row, quick or slow, refreshes the list and neither taps nor long-presses it. */
	@Test
	public void pullOverARowOnlyRefreshes() {
		OrderManagementActivity a = open();
		// Two passes: 10 ms per move step (quick) and 150 ms per step. The slow pass keeps the
		// finger down over the rows for 8 × 150 = 1200 ms, longer than the platform's default
		// long-press timeout.
		for (int step : new int[] {10, 150}) {
			ShadowToast.reset();
			// Runs work left by the previous pass, so row positions and toasts start fresh.
			shadowOf(Looper.getMainLooper()).idle();
			// Child 0 is the header, so child 1 is the first data row, and the drag starts at its
			// centre.
			View row = a.listView.getChildAt(1);
			float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
			long t = SystemClock.uptimeMillis();
			// Goes through dispatchTouchEvent, unlike pull, so tap and long-press detection see
			// the events. Each move advances the clock by one step and moves 40 pixels further,
			// ending 320 pixels below the start.
			a.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 8; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(step));
				a.listView.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + 40 * i, 0));
			}
			a.listView.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + 320, 0));
			// Idles a second so any pending tap or long-press callback would have fired before the
			// assertions.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			Harness.waitFor(() -> a.OMAdapter != null && a.listView.mHeaderView.getVisiableHeight() == 0);
			// A long press on any row either toasts or shows the option dialog, and a tap starts
			// an activity. None of the three may have happened.
			assertNull(shadowOf(a).getNextStartedActivity());
			assertNull(a.dlg);
			assertEquals(0, ShadowToast.shownToastCount());
		}
	}

	@Test
	public void longPressRulesEditAndDelete() {
		OrderManagementActivity a = open();
		ShadowToast.reset();
		// An approved order only toasts, and DEMO15010022 produces no dialog either.
		longPress(a, "DEMO15010023");
		assertEquals("此单据不能修改/删除！", ShadowToast.getTextOfLatestToast());
		assertNull(a.dlg);

		longPress(a, "DEMO15010022");
		assertNull(a.dlg);
		for (String state : new String[] {"DEMO15010021", "DEMO15010020", "DEMO15010016"}) { // 未提交, 被撤回, 已撤回
			// Reset to null before each press so that isShowing proves this press created the
			// dialog.
			a.dlg = null;
			longPress(a, state);
			assertTrue(a.dlg.isShowing());
		}
		// Option 0 edits the last order pressed, 16, through OrderOnlineStep1Activity with no
		// operateType extra.
		OrderScreensTest.click(a.optionListView, 0);
		assertFalse(a.dlg.isShowing());
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderOnlineStep1Activity.class.getName(), edit.getComponent().getClassName());
		assertEquals("16", edit.getStringExtra("ID"));
		assertNull(edit.getStringExtra("operateType"));

		// After the confirmed delete and the reload, 021 is gone while 020 remains.
		longPress(a, "DEMO15010021");
		OrderScreensTest.click(a.optionListView, 1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要删除该订单吗?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		Harness.waitFor(() -> a.OMAdapter != null);
		assertEquals(-1, row(a, "DEMO15010021"));
		assertTrue(row(a, "DEMO15010020") > 0);
	}

	@Test
	public void searchThroughSelectCenterAndNoData() {
		OrderManagementActivity a = open();
		a.findViewById(R.id.head_magnifier).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult sel = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(SelectCenterActivity.class.getName(), sel.intent.getComponent().getClassName());
		assertEquals("订单管理", sel.intent.getStringExtra("type"));
		assertEquals(1, sel.requestCode);

		// The dates use the 年月日 format that the search result carries.
		Intent result = new Intent().putExtra("key", "DEMO1501001").putExtra("startTime", "2015年06月01日")
				.putExtra("endTime", "2015年07月20日");
		shadowOf(a).receiveResult(sel.intent, Activity.RESULT_OK, result);
		Harness.waitFor(() -> a.OMAdapter != null);
		assertEquals(3, a.arrayList.size()); // 0010, 0011, 0012 fall in June and July
		assertTrue(row(a, "DEMO15010010") > 0 && row(a, "DEMO15010012") > 0);

		// A key that matches nothing shows the no-data view, with only the header left in the
		// list.
		shadowOf(a).receiveResult(sel.intent, Activity.RESULT_OK, new Intent().putExtra("key", "NONE").putExtra("startTime", "").putExtra("endTime", ""));
		Harness.waitFor(() -> a.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
		assertEquals(1, a.listView.getCount()); // the pull header alone

		// The empty search left OMAdapter null. A cancelled result must not start a load that
		// would set it.
		shadowOf(a).receiveResult(sel.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(a.OMAdapter);
	}

	@Test
	public void customsRecordsOfAnInvoiceAndNoData() {
		Activity a = Robolectric.buildActivity(CustomsClearanceActivity.class,
				new Intent().putExtra("INV_NO", "DEMO15010001")).setup().get();
		ListView list = (ListView) a.findViewById(R.id.customsClearance_listView);
		Harness.waitFor(() -> list.getAdapter() != null);
		assertEquals("报关信息", text(a, R.id.head_title));
		assertEquals(View.GONE, a.findViewById(R.id.noData).getVisibility());
		// Entry 1's title joins the invoice number and the customs number with "/".
		assertEquals(3, list.getAdapter().getCount());
		View v = list.getAdapter().getView(1, null, list);
		assertEquals("DEMO15010001/310420150000123456", ((TextView) v.findViewById(R.id.customsClearance_title)).getText().toString());
		assertEquals("2015-01-12", ((TextView) v.findViewById(R.id.item_ExportDate)).getText().toString());
		assertEquals("9325.00", ((TextView) v.findViewById(R.id.item_customsClearancePrice)).getText().toString());

		// This invoice has no customs records, so only the no-data view is awaited.
		Activity none = Robolectric.buildActivity(CustomsClearanceActivity.class,
				new Intent().putExtra("INV_NO", "DEMO15010005")).setup().get();
		Harness.waitFor(() -> none.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
	}
}
