/*
 * Checks navigation and input on several order screens built with Robolectric, mostly without
 * waiting for a server. Each test clicks list rows or buttons and uses next to take the activity
 * each click started, checking its class, request code and extras. Robolectric records a plain
 * startActivity with request code -1, so -1 marks a screen opened without a result. The select
 * center test also runs the date dialogs and checks the trimmed key and formatted dates that come
 * back in the result intent.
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
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaza.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Business center, capital transactions, order detail management and the select center. */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

	static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static IntentForResult next(Activity a, Class<?> target, int requestCode) {
		// Taking the intent off the queue means each call checks the next start in order, so a
		// click that starts nothing makes the following check fail.
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(target.getName(), r.intent.getComponent().getClassName());
		assertEquals(requestCode, r.requestCode);
		return r;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void businessCenterEntriesNeedLogin() {
		Harness.loggedOut();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.img_businesscenter).performClick();
		ListView list = main.bc.listView;
		assertEquals("商务中心", ((TextView) main.bc.view.findViewById(R.id.head_title)).getText().toString());
		for (int i = 0; i < 5; i++) {
			// The toast record is cleared first, so the check proves this click showed the login
			// toast rather than an earlier one.
			ShadowToast.reset();
			click(list, i);
			assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
			next(main, UserLoginActivity.class, -1);
		}
		Harness.loggedIn();
		Class<?>[] screens = {OrderManagementActivity.class, OrderOnlineStep1Activity.class,
				ShipmentManagementActivity.class, CapitalTransactionsActivity.class, CreditInsuranceActivity.class};
		for (int i = 0; i < 5; i++) {
			click(list, i);
			// Entry 1, the online order, is started without a result (-1); the other four use
			// request code 1.
			next(main, screens[i], i == 1 ? -1 : 1);
		}
	}

	@Test
	public void capitalTransactionsOpensReceiptsAndPayments() {
		CapitalTransactionsActivity a = Robolectric.buildActivity(CapitalTransactionsActivity.class).setup().get();
		assertEquals("资金往来", text(a, R.id.head_title));
		ListView list = (ListView) a.findViewById(R.id.creditInsurance_listView);
		// methods and titles line up by index with list rows 0 and 1.
		String[] methods = {"gatheringDay", "paymentDay"};
		String[] titles = {"收款查询", "付款查询"};
		for (int i = 0; i < 2; i++) {
			click(list, i);
			Intent intent = next(a, ReceivablesActivity.class, 1).intent;
			assertEquals(methods[i], intent.getStringExtra("method"));
			Activity r = Robolectric.buildActivity(ReceivablesActivity.class, intent).setup().get();
			assertEquals(titles[i], text(r, R.id.head_title));
		}
	}

	@Test
	public void detailManagementShowsOrderAndOpensItsEntries() {
		Intent in = new Intent().putExtra("ID", "7").putExtra("INV_NO", "ABCD12340001")
				.putExtra("SUBMITDATE", "2015-03-04").putExtra("TOL_AMOUNT", "1,200  USD").putExtra("BILL_STATE", "未提交");
		OrderDetailManagementActivity a = Robolectric.buildActivity(OrderDetailManagementActivity.class, in).setup().get();
		assertEquals("ABCD12340001", text(a, R.id.orderDetailManagement_No));
		assertEquals("1,200  USD", text(a, R.id.orderDetailManagement_Price));
		assertEquals("2015-03-04", text(a, R.id.orderDetailManagement_Date));
		assertEquals("未提交", text(a, R.id.orderDetailManagement_Status));
		ListView list = (ListView) a.findViewById(R.id.orderDetailManagement_listView);
		// The five rows are three detail screens given ID and INV_NO, the copy entry started with
		// request code 10, and the certificate list given orderId.
		assertEquals(5, list.getAdapter().getCount());
		Class<?>[] screens = {OrderDetailActivity.class, CustomsClearanceActivity.class, OrderBillActivity.class};
		for (int i = 0; i < 3; i++) {
			click(list, i);
			Intent intent = next(a, screens[i], -1).intent;
			assertEquals("7", intent.getStringExtra("ID"));
			assertEquals("ABCD12340001", intent.getStringExtra("INV_NO"));
		}
		click(list, 3);
		Intent copy = next(a, OrderOnlineStep1Activity.class, 10).intent;
		assertEquals("copy", copy.getStringExtra("operateType"));
		assertEquals("7", copy.getStringExtra("ID"));
		click(list, 4);
		Intent cer = next(a, ChanDiCertificateListActivity.class, -1).intent;
		assertEquals("7", cer.getStringExtra("orderId"));

		Activity list2 = Robolectric.buildActivity(ChanDiCertificateListActivity.class, cer).setup().get();
		assertEquals("产地证", text(list2, R.id.head_title));
		list2.findViewById(R.id.head_magnifier).performClick();
		assertEquals("7", next(list2, ChandiCertificateDetailActivity.class, -1).intent.getStringExtra("orderId"));

		// a finished copy (result 10) closes this screen with result 10 for the order list
		shadowOf(a).receiveResult(copy, 10, null);
		assertTrue(a.isFinishing());
		assertEquals(10, shadowOf(a).getResultCode());
	}

	static SelectCenterActivity select(String type) {
		return Robolectric.buildActivity(SelectCenterActivity.class, new Intent().putExtra("type", type)).setup().get();
	}

	@Test
	public void selectCenterPerTypeDatesResultAndBack() {
		SelectCenterActivity a = select("收款查询");
		assertEquals("查询中心-收款查询", text(a, R.id.head_title));
		assertEquals(View.GONE, a.findViewById(R.id.selectCenter_ll_search).getVisibility());
		assertEquals("请选择开始收款日期", ((Button) a.findViewById(R.id.selectCenter_btn_startTime)).getHint().toString());
		a = select("投保管理");
		assertEquals("买方名称", text(a, R.id.selectCenter_keyName));
		assertEquals("输入买方英文名", ((EditText) a.findViewById(R.id.selectCenter_key)).getHint().toString());

		a = select("订单管理");
		assertEquals("查询中心-订单管理", text(a, R.id.head_title));
		assertEquals(View.VISIBLE, a.findViewById(R.id.selectCenter_ll_search).getVisibility());
		assertEquals("发票号码", text(a, R.id.selectCenter_keyName));
		// AppData.date seeds the date dialog; DatePicker months start at zero, so March reads as
		// 2.
		AppData.date = "2015年03月04日";
		a.findViewById(R.id.selectCenter_startTime).performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		DatePicker picker = (DatePicker) dlg.findViewById(R.id.datepicker);
		assertEquals(2015, picker.getYear());
		assertEquals(2, picker.getMonth());
		assertEquals(4, picker.getDayOfMonth());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.selectCenter_btn_endTime).performClick();
		dlg = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dlg.findViewById(R.id.datepicker)).updateDate(2015, 4, 6);
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) a.findViewById(R.id.selectCenter_key)).setText(" 1234 ");
		a.findViewById(R.id.selectCenter_select).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("1234", result.getStringExtra("key"));
		assertEquals("2015年03月04日", result.getStringExtra("startTime"));
		assertEquals("2015年05月06日", result.getStringExtra("endTime"));

		a = select("订单管理");
		// Back finishes with RESULT_CANCELED and no result intent.
		a.findViewById(R.id.head_back).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertNull(shadowOf(a).getResultIntent());
		// With no type, the select button neither finishes the screen nor sets a result.
		a = select(null);
		a.findViewById(R.id.selectCenter_select).performClick();
		assertFalse(a.isFinishing());
	}
}
