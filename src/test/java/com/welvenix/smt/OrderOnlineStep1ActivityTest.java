/*
 * Drives the first step of the online order screen through Robolectric against SmtServer, whose
 * data is reset before and after every test. The helpers open the screen with "ID" and
 * "operateType" extras and wait until the invoice prefix (and, for an existing order, the goods
 * JSON) has loaded. Other helpers fill fields, tap list-dialog rows, and wait for a new dialog or
 * for the step-two start. The tests then check code assignment, the list pickers, the reservation
 * picker screen handing rows back, field checks on next, taken and reserved codes, saving or
 * dropping on back, and loading for modify and copy. The static AppData JSON strings are shared
 * with the screen; setUp clears them, and the tests read them afterwards.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaza.util.AppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import smtserver.SmtServer;

/** Online order step one and its picker screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderOnlineStep1ActivityTest {

	@Before
	public void setUp() {
		// The reset follows the server call and comes before login, so every test starts from the
		// same order set whatever an earlier test saved.
		Harness.server();
		SmtServer.reset();
		Harness.loggedIn();
		// These statics outlive a test, and open waits for CommodityDetailJson to become
		// non-empty, so a value left over here would end that wait before the goods had loaded.
		AppData.OrderOnlineJson = "";
		AppData.CommodityDetailJson = "";
	}

	@After
	public void tearDown() {
		SmtServer.reset(); // orders saved here stay out of other classes' lists
	}

	/** A new order (id null) or order id in mode op, once its invoice code (and goods) arrived. */
	static OrderOnlineStep1Activity open(String id, String op) {
		// A null id still puts an "ID" extra with a null value; the tests pass "1" and "2" as
		// operateType for an existing order.
		Intent in = new Intent().putExtra("ID", id).putExtra("operateType", op);
		OrderOnlineStep1Activity a = Robolectric.buildActivity(OrderOnlineStep1Activity.class, in).setup().get();
		// The prefix label filling in is the sign that the load reply arrived; with an id the
		// goods must arrive too, which is why modifyAndCopy clears CommodityDetailJson before its
		// second open.
		Harness.waitFor(() -> text(a, R.id.orderOnline_tv_InvoiceNo).length() > 0
				&& (id == null || AppData.CommodityDetailJson.length() > 0));
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void set(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	static void pick(OrderOnlineStep1Activity a, int button, int position) {
		a.findViewById(button).performClick();
		// The click shows an AlertDialog whose ListView holds the choices, so the latest dialog is
		// the one this button just opened.
		ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alertListView_listView);
		// A row view is built from the adapter, and the position is passed as both position and
		// id, so the screen's item listener runs as it would for a tap.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Every required field but the invoice code and contract number, which doEdit filled. */
	static void fill(OrderOnlineStep1Activity a) {
		// ids and values are parallel arrays taken by index; the invoice suffix and contract
		// number are left out because the new-order load already set them (0026 and DEMO15010026).
		int[] ids = {R.id.orderOnline_Manufacturer, R.id.orderOnline_et_Receiver, R.id.orderOnline_btn_TradeWay,
				R.id.orderOnline_btn_ArrivalCountry, R.id.orderOnline_btn_CurrencyType, R.id.orderOnline_btn_TransportWay,
				R.id.orderOnline_btn_StartingPort, R.id.orderOnline_btn_TargetPort, R.id.orderOnline_btn_SettlementOfExchangeWay};
		String[] values = {"厂家", "ACME", "一般贸易", "美国", "USD", "BY SEA", "NINGBO", "NEW YORK", "TT"};
		for (int i = 0; i < ids.length; i++) {
			set(a, ids[i], values[i]);
		}
	}

	/** Presses next (or back) and returns the dialog that the reply (or press) shows. */
	static AlertDialog dialogAfter(Runnable press) {
		// The earlier dialog is kept so the wait can spot a new one by identity; the reply may
		// come later, and without this an older dialog would end the wait at once.
		AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		press.run();
		Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(AlertDialog dlg, int which) {
		dlg.getButton(which).performClick();
		// Idling the main looper runs whatever the button's listener posted before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for step two to be opened and returns its intent. */
	static Intent stepTwo(OrderOnlineStep1Activity a) {
		ShadowActivity s = shadowOf(a);
		// peek leaves the intent queued, and getNext then takes it off, so a later stepTwo call
		// waits for a fresh start rather than seeing this one again.
		Harness.waitFor(() -> s.peekNextStartedActivity() != null);
		Intent next = s.getNextStartedActivity();
		assertEquals(OrderOnlineStep2Activity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void newOrderGetsTheNextFreeCode() {
		OrderOnlineStep1Activity a = open(null, null);
		// For a new order the contract number joins prefix and next free suffix: DEMO1501 + 0026
		// gives DEMO15010026.
		assertEquals("DEMO1501", text(a, R.id.orderOnline_tv_InvoiceNo));
		assertEquals("0026", text(a, R.id.orderOnline_et_InvoiceNo));
		assertEquals("DEMO15010026", text(a, R.id.orderOnline_OutContractNo));
		assertEquals(View.VISIBLE, a.findViewById(R.id.OrderOnlineStep1_ReservationInvoiceCode).getVisibility());
	}

	@Test
	public void listPickersFillTheirButtonsAndFobHidesFreight() {
		OrderOnlineStep1Activity a = open(null, null);
		int[] buttons = {R.id.orderOnline_btn_TradeWay, R.id.orderOnline_btn_PriceTerms, R.id.orderOnline_btn_CurrencyType,
				R.id.orderOnline_btn_TransportWay, R.id.orderOnline_btn_SettlementOfExchangeWay};
		// Each array lines up with the button at the same index, so tapping row 1 must show
		// element 1 of that list on the button.
		String[][] lists = {AppData.TradeWay, AppData.PriceTerms, AppData.CurrencyType, AppData.TransportWay,
				AppData.SettlementOfExchange};
		for (int i = 0; i < buttons.length; i++) {
			pick(a, buttons[i], 1);
			assertEquals(lists[i][1], text(a, buttons[i]));
		}
		View freight = a.findViewById(R.id.orderOnline_ll_ShipmentFee);
		// Row 2 of the price terms is FOB, which hides the freight row; taking row 0 again shows
		// it.
		pick(a, R.id.orderOnline_btn_PriceTerms, 2);
		assertEquals("FOB", text(a, R.id.orderOnline_btn_PriceTerms));
		assertEquals(View.GONE, freight.getVisibility());
		pick(a, R.id.orderOnline_btn_PriceTerms, 0);
		assertEquals(View.VISIBLE, freight.getVisibility());
	}

	/** Opens the picker from button, searches key, takes row 0 and hands the result back to step one. */
	static Intent choose(OrderOnlineStep1Activity a, int button, String type, String key, int rows) {
		a.findViewById(button).performClick();
		// The button starts the picker for a result, and its "type" extra becomes the picker's
		// title.
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(type, started.intent.getStringExtra("type"));
		ReservationInvoiceCodeActivity p = Robolectric.buildActivity(ReservationInvoiceCodeActivity.class, started.intent)
				.setup().get();
		assertEquals(type, text(p, R.id.head_title));
		ListView list = (ListView) p.findViewById(R.id.reservationInvoiceCode_listView);
		// The first adapter arrives after the initial load, so it is recorded; the search reply is
		// then told apart by a different adapter object.
		Harness.waitFor(() -> list.getAdapter() != null);
		ListAdapter opened = list.getAdapter();
		set(p, R.id.reservationInvoiceCode_et_searchKey, key);
		p.findViewById(R.id.reservationInvoiceCode_btn_search).performClick();
		// Requiring a new adapter with exactly rows entries stops the initial list from passing
		// just because it has the same count.
		Harness.waitFor(() -> list.getAdapter() != opened && list.getAdapter().getCount() == rows);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		Intent data = shadowOf(p).getResultIntent();
		// The two activities were built separately, so the picker's result is passed back by hand
		// with the request intent that step one started.
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data);
		return data;
	}

	@Test
	public void pickerScreenReturnsRowsThatFillTheirFields() {
		OrderOnlineStep1Activity a = open(null, null);
		// Searching "02" among reserved codes gives one row, DEMO15010102, and step one splits it
		// into prefix DEMO1501 and suffix 0102.
		assertEquals("DEMO15010102", choose(a, R.id.OrderOnlineStep1_ReservationInvoiceCode, "预约发票号", "02", 1)
				.getStringExtra("displayName"));
		assertEquals("DEMO1501", text(a, R.id.orderOnline_tv_InvoiceNo));
		assertEquals("0102", text(a, R.id.orderOnline_et_InvoiceNo));
		assertEquals("DEMO15010102", text(a, R.id.orderOnline_OutContractNo));

		choose(a, R.id.orderOnline_ll_Receiver, "收货人", "HANSA", 1);
		// A receiver row's name, address and phone are joined with newlines into the single
		// receiver field.
		assertEquals("HANSA IMPORT GMBH\nADD:ELBSTRASSE 45, HAMBURG, GERMANY\nTEL:+49-40-5550789",
				text(a, R.id.orderOnline_et_Receiver));
		// An empty key lists all 11 ports, and row 0 is LOS ANGELES; port rows carry no "cltAddr"
		// extra, unlike receiver rows.
		Intent port = choose(a, R.id.orderOnline_btn_TargetPort, "目的港", "", 11);
		assertNull(port.getStringExtra("cltAddr"));
		assertEquals("LOS ANGELES", text(a, R.id.orderOnline_btn_TargetPort));
		choose(a, R.id.orderOnline_btn_ArrivalCountry, "运抵国", "国", 4);
		assertEquals("美国", text(a, R.id.orderOnline_btn_ArrivalCountry));
		choose(a, R.id.orderOnline_btn_StartingPort, "起运港", "SH", 2);
		assertEquals("SHANGHAI", text(a, R.id.orderOnline_btn_StartingPort));
	}

	@Test
	public void nextChecksEveryFieldInTurn() {
		OrderOnlineStep1Activity a = open(null, null);
		set(a, R.id.orderOnline_et_InvoiceNo, "");
		set(a, R.id.orderOnline_OutContractNo, "");
		// Each row holds the toast expected, the field it names, and a value that passes that
		// check; next stops at the first failing field, so the rows must follow the screen's
		// checking order.
		Object[][] steps = {{"请输入正确的出口发票号!", R.id.orderOnline_et_InvoiceNo, "0001"},
				{"请输入外销合同号!", R.id.orderOnline_OutContractNo, "C1"},
				{"请输入生产厂家!", R.id.orderOnline_Manufacturer, "厂家"},
				{"请输入收货人信息!", R.id.orderOnline_et_Receiver, "ACME"},
				{"请输入贸易方式!", R.id.orderOnline_btn_TradeWay, "其它出口"},
				{"请选择运抵国!", R.id.orderOnline_btn_ArrivalCountry, "美国"},
				{"请选择币别!", R.id.orderOnline_btn_CurrencyType, "USD"},
				{"请选择运输方式!", R.id.orderOnline_btn_TransportWay, "BY SEA"},
				{"请选择起运港!", R.id.orderOnline_btn_StartingPort, "上海"},
				{"请选择目的港!", R.id.orderOnline_btn_TargetPort, "纽约"},
				{"请输入信用证号码!", R.id.orderOnline_btn_SettlementOfExchangeWay, "L/C"}};
		for (int i = 0; i < steps.length; i++) {
			// The last toast, asking for a letter of credit number, only appears once settlement
			// is "L/C", so that value is set before the press rather than after.
			if (i == steps.length - 1) {
				set(a, (Integer) steps[i][1], (String) steps[i][2]);
			}
			a.findViewById(R.id.head_btn_next).performClick();
			assertEquals(steps[i][0], ShadowToast.getTextOfLatestToast());
			set(a, (Integer) steps[i][1], (String) steps[i][2]);
		}
		// The credit number check still fails after the last press, so step two is never started.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void nextHandlesFreeTakenAndReservedCodes() {
		OrderOnlineStep1Activity a = open(null, null);
		fill(a);
		View next = a.findViewById(R.id.head_btn_next);
		// With the free suffix 0026 and every field filled, next goes straight to step two with an
		// empty ID and flag.
		next.performClick();
		Intent two = stepTwo(a);
		assertEquals("", two.getStringExtra("ID"));
		assertEquals("", two.getStringExtra("flag"));
		OrderOnlineStep2Activity s2 = Robolectric.buildActivity(OrderOnlineStep2Activity.class, two).setup().get();
		assertEquals("在线下单", text(s2, R.id.head_title));
		assertEquals(View.VISIBLE, s2.findViewById(R.id.head_magnifier).getVisibility());

		set(a, R.id.orderOnline_et_InvoiceNo, "0003");
		AlertDialog taken = dialogAfter(next::performClick);
		assertEquals("该订单发票号码已存在，系统为您分配了一个发票号码：DEMO15010026",
				shadowOf(taken).getMessage().toString());
		press(taken, DialogInterface.BUTTON_POSITIVE);
		assertEquals("0026", text(a, R.id.orderOnline_et_InvoiceNo));
		assertEquals("DEMO15010026", text(a, R.id.orderOnline_OutContractNo));
		assertNull(shadowOf(a).getNextStartedActivity());

		set(a, R.id.orderOnline_et_InvoiceNo, "0101");
		AlertDialog reserved = dialogAfter(next::performClick);
		assertTrue(shadowOf(reserved).getMessage().toString().startsWith("DEMO15010101是预约发票号"));
		press(reserved, DialogInterface.BUTTON_POSITIVE);
		assertEquals("1", stepTwo(a).getStringExtra("flag"));
	}

	static boolean listed(String invNo) {
		// The order list is built anew so it loads the server's current orders; a non-null
		// OMAdapter marks that load as done.
		OrderManagementActivity m = Robolectric.buildActivity(OrderManagementActivity.class).setup().get();
		Harness.waitFor(() -> m.OMAdapter != null);
		return m.arrayList.stream().anyMatch(row -> invNo.equals(row.get("title")));
	}

	@Test
	public void backSavesTheOrderOrDropsTheDraft() {
		OrderOnlineStep1Activity a = open(null, null);
		fill(a);
		// a save that the server refuses leaves next to open step two
		set(a, R.id.orderOnline_et_InvoiceNo, "26");
		press(dialogAfter(a.findViewById(R.id.head_back)::performClick), DialogInterface.BUTTON_POSITIVE);
		Harness.waitFor(() -> "发票号码格式不正确：应为8位前缀加4位数字".equals(ShadowToast.getTextOfLatestToast()));
		set(a, R.id.orderOnline_et_InvoiceNo, "0026");
		a.findViewById(R.id.head_btn_next).performClick();
		stepTwo(a);
		assertFalse(a.isFinishing());

		// With the valid suffix the save succeeds, so the screen finishes with result 10, opens
		// the order list, and the new code shows up there.
		press(dialogAfter(a.findViewById(R.id.head_back)::performClick), DialogInterface.BUTTON_POSITIVE);
		Harness.waitFor(a::isFinishing);
		assertEquals(10, shadowOf(a).getResultCode());
		assertEquals(OrderManagementActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		Harness.waitFor(() -> listed("DEMO15010026"));

		OrderOnlineStep1Activity b = open("8", "1");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// For an existing order the neutral button drops the draft: the screen finishes and both
		// AppData JSON strings are cleared.
		press(dialogAfter(() -> b.onKeyDown(KeyEvent.KEYCODE_BACK, back)), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(b.isFinishing());
		assertEquals("", AppData.OrderOnlineJson);
		assertEquals("", AppData.CommodityDetailJson);
	}

	@Test
	public void modifyAndCopyLoadTheOrderAndItsGoods() {
		OrderOnlineStep1Activity m = open("8", "1");
		// Modify loads order 8's own suffix 0008, and the reservation button is INVISIBLE, keeping
		// its space, rather than GONE.
		assertEquals("0008", text(m, R.id.orderOnline_et_InvoiceNo));
		assertEquals("DEMO15010008", text(m, R.id.orderOnline_OutContractNo));
		assertEquals("德国", text(m, R.id.orderOnline_btn_ArrivalCountry));
		assertEquals(View.INVISIBLE, m.findViewById(R.id.OrderOnlineStep1_ReservationInvoiceCode).getVisibility());
		assertTrue(AppData.CommodityDetailJson.contains("\"hsno\":\"6302310090\""));
		m.findViewById(R.id.head_btn_next).performClick();
		assertEquals("8", stepTwo(m).getStringExtra("ID"));

		// Cleared so the next open waits for the copy's own goods load and not the goods left by
		// modify.
		AppData.CommodityDetailJson = "";
		OrderOnlineStep1Activity c = open("8", "2");
		// A copy gets the next free suffix 0026 but keeps the order's other fields and goods; next
		// then passes an empty ID, and the saved order JSON has an empty id.
		assertEquals("0026", text(c, R.id.orderOnline_et_InvoiceNo));
		assertEquals("德国", text(c, R.id.orderOnline_btn_ArrivalCountry));
		assertTrue(AppData.CommodityDetailJson.contains("\"hsno\":\"6302310090\""));
		c.findViewById(R.id.head_btn_next).performClick();
		assertEquals("", stepTwo(c).getStringExtra("ID"));
		assertTrue(AppData.OrderOnlineJson.contains("\"id\":\"\""));

		// An unknown id with no operateType only shows the not-found toast, so nothing is returned
		// to wait on.
		Robolectric.buildActivity(OrderOnlineStep1Activity.class, new Intent().putExtra("ID", "999")).setup();
		Harness.waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
