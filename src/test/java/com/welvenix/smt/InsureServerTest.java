/*
 * Drives the insurance application list, the shipment declaration detail and step 2, and the
 * certificate-of-origin detail screens through Robolectric, after Harness.server() and
 * Harness.loggedIn() have run for each test. The static helpers read the list screen's public
 * fields (arrayList, laAdapter, listView, map) so that a test can do three things: wait for a
 * load, turn a record ID into an adapter position, and switch one of the three filter tabs while
 * checking each tab's drawable and text colour. Replies arrive asynchronously, so every
 * expectation that depends on one goes through Harness.waitFor. A single looper idle is not
 * enough.
 */
package com.welvenix.smt;

import static com.welvenix.smt.InsureLocalTest.click;
import static com.welvenix.smt.InsureLocalTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nortaza.util.AppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Insurance applications, shipment declarations and certificates against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InsureServerTest {

	@Before
	public void setUp() {
		Harness.server();
		Harness.loggedIn();
		// Clears toasts left by an earlier test, so that getTextOfLatestToast below cannot match a
		// stale message.
		ShadowToast.reset();
	}

	/**
	 * A load counts as finished when an adapter has been set or the no-data view is showing.
	 * Waiting on laAdapter alone would hang on an empty result.
	 */
	static void loaded(InsureManagementActivity a) {
		Harness.waitFor(() -> a.laAdapter != null || a.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
	}

	/**
	 * Returns the record's arrayList index plus one, because the pull header takes position 0. For
	 * example, the record at index 0 is at position 1. Returns -1 when the ID is not in the loaded
	 * rows, and tests use that to prove a record is absent.
	 */
	static int row(InsureManagementActivity a, String id) {
		for (int i = 0; i < a.arrayList.size(); i++) {
			if (id.equals(a.arrayList.get(i).get("ID"))) {
				return i + 1; // the pull header is row 0
			}
		}
		return -1;
	}

	/**
	 * Checks the whole refresh cycle of a tab click. Right after the click the header is open at
	 * height 80, in state 2, and the request map carries the tab's filter in arg3. After the reply
	 * the header is closed at 0. Then only the clicked tab shows its _f drawable with white text,
	 * and the other two show their _e drawables in the blue colour.
	 */
	static void tab(InsureManagementActivity a, int id, String filter) {
		a.findViewById(id).performClick();
		// These checks run before loaded, so the click must open the header synchronously, before
		// any reply arrives.
		assertEquals(80, a.listView.mHeaderView.getVisiableHeight());
		assertEquals(2, a.listView.mHeaderView.getState());
		assertEquals(filter, a.map.get("arg3"));
		loaded(a);
		assertEquals(0, a.listView.mHeaderView.getVisiableHeight());
		int[] ids = { R.id.receivables_btn_left, R.id.receivables_btn_center, R.id.receivables_btn_right };
		int[] on = { R.drawable.tab_btn_left_f, R.drawable.tab_btn_center_f, R.drawable.tab_btn_right_f };
		int[] off = { R.drawable.tab_btn_left_e, R.drawable.tab_btn_center_e, R.drawable.tab_btn_right_e };
		for (int i = 0; i < 3; i++) {
			Button b = (Button) a.findViewById(ids[i]);
			// For example, clicking the center tab expects tab_btn_center_f on the center button
			// and tab_btn_left_e and tab_btn_right_e on the others.
			assertEquals(ids[i] == id ? on[i] : off[i], shadowOf(b.getBackground()).getCreatedFromResId());
			assertEquals(ids[i] == id ? Color.WHITE : Color.rgb(56, 127, 207), b.getCurrentTextColor());
		}
	}

	static String state(InsureManagementActivity a, int i) {
		// Drops the first three characters of the status, which assumes a three-character label
		// prefix. For example, "状态：审核通过" becomes "审核通过".
		return a.arrayList.get(i).get("status").substring(3);
	}

	@Test
	public void insureTabsPagingRefreshRowAndResume() {
		// The default tab may hold only the three unsubmitted or withdrawn states, and the center
		// tab must hold none of them.
		ActivityController<InsureManagementActivity> c = Robolectric.buildActivity(InsureManagementActivity.class).setup();
		InsureManagementActivity a = c.get();
		loaded(a);
		assertEquals("投保管理", text(a, R.id.head_title));
		assertTrue(a.arrayList.size() > 0);
		for (int i = 0; i < a.arrayList.size(); i++) {
			assertTrue(java.util.Arrays.asList("未提交", "已撤回", "被撤回").contains(state(a, i)));
		}
		tab(a, R.id.receivables_btn_center, "2,int");
		for (int i = 0; i < a.arrayList.size(); i++) {
			assertFalse(java.util.Arrays.asList("未提交", "已撤回", "被撤回").contains(state(a, i)));
		}
		tab(a, R.id.receivables_btn_right, "0,int");
		// The right tab's first page has 15 records and does not include 116. Reporting the last
		// item as visible (first 0, n visible, n total) starts the load-more. Afterwards 116 is
		// present, and the adapter count is the record count plus the header.
		assertEquals(15, a.arrayList.size());
		assertEquals(-1, row(a, "116"));
		int n = a.listView.getAdapter().getCount();
		a.listView.onScroll(a.listView, 0, n, n);
		Harness.waitFor(() -> row(a, "116") > 0);
		assertEquals(a.arrayList.size() + 1, a.listView.getAdapter().getCount());

		// A 300-pixel pull empties arrayList at once. The reload then brings back the first page
		// of 15 and closes the header.
		OrderManagementTest.pull(a.listView, 300);
		assertTrue(a.arrayList.isEmpty());
		loaded(a);
		assertEquals(15, a.arrayList.size());
		assertEquals(0, a.listView.mHeaderView.getVisiableHeight());

		int p = row(a, "104");
		// Renders the row through the adapter to check its four text fields. Clicking it must
		// start InsureDetailActivity with the record's ID and type extras.
		View v = a.listView.getAdapter().getView(p, null, a.listView);
		assertEquals("SAKURA SHOJI CO., LTD.", ((android.widget.TextView) v.findViewById(R.id.item_insureManagement_title)).getText().toString());
		assertEquals("申请日期：2015-03-24", ((android.widget.TextView) v.findViewById(R.id.item_insureManagement_date)).getText().toString());
		assertEquals("买方代码：JPN/400862", ((android.widget.TextView) v.findViewById(R.id.item_insureManagement_code)).getText().toString());
		assertEquals("状态：审核通过", ((android.widget.TextView) v.findViewById(R.id.item_insureManagement_status)).getText().toString());
		a.listView.performItemClick(v, p, p);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(InsureDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("104", detail.getStringExtra("ID"));
		assertEquals("特定合同保险", detail.getStringExtra("type"));

		// A pause and resume reloads the list: it is empty straight after resume and refilled with
		// the first page later.
		c.pause().resume();
		assertTrue(a.arrayList.isEmpty());
		loaded(a);
		assertEquals(15, a.arrayList.size());
	}

	static void longPress(InsureManagementActivity a, String id) {
		int p = row(a, id);
		View v = a.listView.getAdapter().getView(p, null, a.listView);
		// Calls the long-click listener directly, passing the header-shifted position as both
		// position and id, to match row().
		a.listView.getOnItemLongClickListener().onItemLongClick(a.listView, v, p, p);
	}

	@Test
	public void insureLongPressEditAndDelete() {
		// Reset to null before each press, so that isShowing refers to the dialog this press
		// created and not to an earlier one.
		InsureManagementActivity a = Robolectric.buildActivity(InsureManagementActivity.class).setup().get();
		loaded(a);
		tab(a, R.id.receivables_btn_right, "0,int");
		// An approved record only raises the toast and never creates a dialog.
		longPress(a, "113"); // 审核通过
		assertEquals("此单据不能修改/删除！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, a.dlg);
		for (String id : new String[] { "105", "108", "111" }) { // 已撤回, 被撤回, 未提交
			a.dlg = null;
			longPress(a, id);
			assertTrue(a.dlg.isShowing());
		}
		// Option 0 closes the dialog and edits the record pressed last in the loop, which is 111.
		click(a.optionListView, 0);
		assertFalse(a.dlg.isShowing());
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(InsureOnlineStep1Activity.class.getName(), edit.getComponent().getClassName());
		assertEquals("111", edit.getStringExtra("ID"));

		// Option 1 asks for confirmation before deleting. After the reload, 108 is gone but 105
		// remains, so only the chosen record was removed.
		longPress(a, "108");
		click(a.optionListView, 1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要删除该单据吗?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		loaded(a);
		assertEquals(-1, row(a, "108"));
		assertTrue(row(a, "105") > 0);
	}

	@Test
	public void insureSearchLoadsMoreAndNoData() {
		ActivityController<InsureManagementActivity> screen = Robolectric.buildActivity(InsureManagementActivity.class).setup();
		InsureManagementActivity a = screen.get();
		loaded(a);
		// The magnifier opens SelectCenterActivity for result with request code 1 and the screen's
		// type.
		a.findViewById(R.id.head_magnifier).performClick();
		IntentForResult sel = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(SelectCenterActivity.class.getName(), sel.intent.getComponent().getClassName());
		assertEquals("投保管理", sel.intent.getStringExtra("type"));
		assertEquals(1, sel.requestCode);

		// Empty criteria reload onto the right tab, shown by its white text. Load-more still
		// pages, and its request map carries "2,int" in arg6.
		shadowOf(a).receiveResult(sel.intent, Activity.RESULT_OK,
				new Intent().putExtra("key", "").putExtra("startTime", "").putExtra("endTime", ""));
		loaded(a);
		assertEquals(Color.WHITE, ((Button) a.findViewById(R.id.receivables_btn_right)).getCurrentTextColor());
		assertEquals(15, a.arrayList.size());
		int n = a.listView.getAdapter().getCount();
		a.listView.onScroll(a.listView, 0, n, n);
		Harness.waitFor(() -> row(a, "116") > 0);
		assertEquals("2,int", a.mapMore.get("arg6"));

		// As on Android, the result comes between onPause and onResume; the resume adds no unfiltered rows.
		screen.pause();
		shadowOf(a).receiveResult(sel.intent, Activity.RESULT_OK, new Intent().putExtra("key", "HANSA")
				.putExtra("startTime", "2015年01月01日").putExtra("endTime", "2015年03月01日"));
		screen.resume();
		// The filtered reply replaces the list and leaves no flag to wait on, so the test waits
		// one second of wall time. Only record 103 must match HANSA in that date range.
		long replied = System.currentTimeMillis() + 1000;
		Harness.waitFor(() -> System.currentTimeMillis() > replied);
		assertEquals(1, a.arrayList.size());
		assertTrue(row(a, "103") > 0);

		// A key that matches nothing shows the no-data view and leaves only the header in the
		// list.
		shadowOf(a).receiveResult(sel.intent, Activity.RESULT_OK,
				new Intent().putExtra("key", "NONE").putExtra("startTime", "").putExtra("endTime", ""));
		Harness.waitFor(() -> a.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
		assertEquals(1, a.listView.getCount()); // the pull header alone
	}

	@Test
	public void chuYunDetailFieldsAndUnknownId() {
		Activity a = Robolectric.buildActivity(ChuYunDetail.class, new Intent().putExtra("ID", "201")).setup().get();
		// The SWIFT field is the last one checked, so a non-empty value there means the reply has
		// been applied.
		Harness.waitFor(() -> !"".equals(text(a, R.id.chuyun_detail_swift)));
		assertEquals("出运详情", text(a, R.id.head_title));
		assertEquals("ABC TRADING LLC", text(a, R.id.chuyun_detail_buyerengname));
		assertEquals("DEMO15010001", text(a, R.id.chuyun_detail_invoiceno));
		assertEquals("16785.00", text(a, R.id.chuyun_detail_insuresum));
		assertEquals("海运", text(a, R.id.chuyun_detail_trafficcode));
		assertEquals("3581 0000 1234 5678", text(a, R.id.chuyun_detail_account));
		assertEquals("BKCHCNBJ92A", text(a, R.id.chuyun_detail_swift));

		// An unknown ID changes no field and so gives nothing to wait on. The loop idles the main
		// looper twenty times, 50 ms apart (about one second), then expects the fields still
		// empty.
		Activity none = Robolectric.buildActivity(ChuYunDetail.class, new Intent().putExtra("ID", "999")).setup().get();
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			android.os.SystemClock.sleep(50);
		}
		assertEquals("", text(none, R.id.chuyun_detail_buyerengname));
		assertEquals("", text(none, R.id.chuyun_detail_swift));
	}

	/** Chooses a step-2 menu entry and confirms the premium dialog. */
	static void declare(ChuYunStep2Activity a, int entry, String premium) {
		((EditText) a.findViewById(R.id.chuYunStep2_premium)).setText(premium);
		// The premium is typed before the menu opens, because the confirm dialog echoes it. For
		// example, "x" gives "当前所选保费比例为x%".
		a.findViewById(R.id.head_magnifier).performClick();
		click((android.widget.ListView) a.findViewById(R.id.chuYunStep2_list_menu), entry);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前所选保费比例为" + premium + "%", shadowOf(dlg).getMessage().toString());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void chuYunStep2SavesWithPremiumOrKeepsTheDraft() {
		// Seeds the draft JSON that step 2 starts from.
		AppData.chuYunOnlineJson = "{\"id\":\"\",\"buyerEngName\":\"ABC TRADING LLC\",\"invoiceNo\":\"DEMO15010005\"}";
		ChuYunStep2Activity a = InsureLocalTest.step2();
		declare(a, 0, "x");
		// An invalid premium keeps the screen open, yet the draft now holds premium "x", so the
		// entered value is written into the draft even when it is rejected.
		Harness.waitFor(() -> "请输入正确的保费比例".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertTrue(AppData.chuYunOnlineJson.contains("\"premium\":\"x\""));

		// A valid premium submits. The screen finishes with result code 10, clears the draft to an
		// empty string and starts ChuYunManagementActivity.
		declare(a, 1, "0.4");
		Harness.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		assertEquals(10, shadowOf(a).getResultCode());
		assertEquals("", AppData.chuYunOnlineJson);
		assertEquals(ChuYunManagementActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * With key "ID" the screen loads an existing certificate for editing. With "orderId" it starts
	 * a new certificate for that order.
	 */
	static ChandiCertificateDetailActivity cer(String key, String value) {
		return Robolectric.buildActivity(ChandiCertificateDetailActivity.class, new Intent().putExtra(key, value)).setup().get();
	}

	@Test
	public void certificateAddEditAndLoadAgain() {
		ChandiCertificateDetailActivity a = cer("ID", "303");
		// Certificate 303 loads as type 中智 under the edit title, with the factory address row
		// visible.
		Harness.waitFor(() -> "中智".equals(text(a, R.id.chanDi_btn_cerType)));
		assertEquals("修改产地证", text(a, R.id.head_title_edit));
		assertEquals("NO.18 XINJIAN RD, YUYAO, ZHEJIANG, CHINA", text(a, R.id.chanDi_factoryAddr));
		assertEquals(View.VISIBLE, a.findViewById(R.id.chanDi_ll_factoryAddr).getVisibility());
		InsureLocalTest.fill(a, R.id.chanDi_factoryName, "余姚佳美家居用品有限公司");
		// Saving finishes the screen. A fresh screen for 303 then shows the new factory name while
		// the untouched contact field keeps its value.
		a.findViewById(R.id.head_btn_edit).performClick();
		Harness.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		ChandiCertificateDetailActivity again = cer("ID", "303");
		Harness.waitFor(() -> "余姚佳美家居用品有限公司".equals(text(again, R.id.chanDi_factoryName)));
		assertEquals("周强", text(again, R.id.chanDi_factoryContact));

		// The certificate type controls which rows appear. 东盟 shows vessel/voyage and hides the
		// factory address, and FROM A hides vessel/voyage.
		ChandiCertificateDetailActivity asean = cer("ID", "302");
		Harness.waitFor(() -> "东盟".equals(text(asean, R.id.chanDi_btn_cerType)));
		assertEquals(View.VISIBLE, asean.findViewById(R.id.chanDi_ll_vesselVoyage).getVisibility());
		assertEquals(View.GONE, asean.findViewById(R.id.chanDi_ll_factoryAddr).getVisibility());
		ChandiCertificateDetailActivity formA = cer("ID", "301");
		Harness.waitFor(() -> "FROM A".equals(text(formA, R.id.chanDi_btn_cerType)));
		assertEquals(View.GONE, formA.findViewById(R.id.chanDi_ll_vesselVoyage).getVisibility());

		// Order 999 is refused with 订单不存在 and the screen stays open. Order 3 saves and finishes.
		for (String order : new String[] { "999", "3" }) {
			ChandiCertificateDetailActivity add = cer("orderId", order);
			InsureLocalTest.pickType(add, "亚太");
			InsureLocalTest.fill(add, R.id.chanDi_factoryName, "宁波工厂");
			InsureLocalTest.fill(add, R.id.chanDi_factoryCode, "12345678-9");
			InsureLocalTest.fill(add, R.id.chanDi_factoryContact, "王五");
			InsureLocalTest.fill(add, R.id.chanDi_factoryTel, "0574-1234567");
			// Toasts are reset just before saving, so the non-null wait below can only be met by
			// this save's reply.
			ShadowToast.reset();
			add.findViewById(R.id.head_btn_edit).performClick();
			Harness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("3".equals(order) ? "保存成功" : "订单不存在", ShadowToast.getTextOfLatestToast());
			assertEquals("3".equals(order), add.isFinishing());
		}
	}
}
