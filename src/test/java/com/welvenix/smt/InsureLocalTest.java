package com.welvenix.smt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaza.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Insurance screens that need no server: entries, region picker, declaration step 2, certificate rules. */
@RunWith(RobolectricTestRunner.class)
public class InsureLocalTest {

	/** Clicks row pos of a list as a tap does, with the row view the adapter makes. */
	static void click(ListView lv, int pos) {
		// getView with a null convertView inflates a fresh row for performItemClick, and pos is
		// passed both as position and as row id.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void creditInsuranceOpensItsThreeScreens() {
		CreditInsuranceActivity a = Robolectric.buildActivity(CreditInsuranceActivity.class).setup().get();
		assertEquals("信保管理", text(a, R.id.head_title));
		ListView lv = (ListView) a.findViewById(R.id.creditInsurance_listView);
		Class<?>[] targets = { InsureManagementActivity.class, ChuYunManagementActivity.class, ShouHuiManagementActivity.class };
		String[] titles = { "投保管理", "出运管理", "收汇管理" };
		for (int i = 0; i < 3; i++) {
			// Titles come from freshly made row views, so this checks the adapter's binding, not
			// anything on screen.
			assertEquals(titles[i], ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.item_public_title)).getText());
			click(lv, i);
			org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
			assertEquals(targets[i].getName(), next.intent.getComponent().getClassName());
			assertEquals(1, next.requestCode);
		}
		Activity plain = Robolectric.buildActivity(ShouHuiManagementActivity.class).setup().get();
		assertEquals("收汇管理", text(plain, R.id.head_title));
		plain = Robolectric.buildActivity(ChuYunManagementActivity.class).setup().get();
		assertEquals("出运管理", text(plain, R.id.head_title));
		a.findViewById(R.id.head_back).performClick();
		assertTrue(a.isFinishing());

		// a footer icon closes the screens above the tab and returns its tab
		String[] tabs = { "0", "2", "3" };
		// Icons pair with tab ids by index: home "0", notification "2", My SMT "3". For home the
		// menu itself is the top screen; otherwise an InsureManagementActivity sits above it. The
		// click must finish both, and the tab id must appear in the menu's result.
		int[] icons = { R.id.foot_img_home, R.id.foot_img_notification, R.id.foot_img_mysmt };
		for (int i = 0; i < 3; i++) {
			a = Robolectric.buildActivity(CreditInsuranceActivity.class).setup().get();
			Activity top = i == 0 ? a : Robolectric.buildActivity(InsureManagementActivity.class).setup().get();
			top.findViewById(icons[i]).performClick();
			assertTrue(a.isFinishing() && top.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
			assertEquals(tabs[i], shadowOf(a).getResultIntent().getStringExtra("id"));
		}
	}

	/** Picks rows by their names at each level and returns the activity. */
	static SelectCityActivity pickCity(String... names) {
		SelectCityActivity a = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
		int[] lists = { R.id.shoppingCart_listView1, R.id.shoppingCart_listView2, R.id.shoppingCart_listView3 };
		// Levels are walked in order, names[0] in the first list and so on, and each list must be
		// visible before a row is picked.
		for (int level = 0; level < names.length; level++) {
			ListView lv = (ListView) a.findViewById(lists[level]);
			assertEquals(View.VISIBLE, lv.getVisibility());
			int pos = 0;
			// Linear search on each item's "name" key; a name that is absent runs past the last
			// row and ends in an exception rather than an assertion.
			while (!names[level].equals(((java.util.Map<?, ?>) lv.getAdapter().getItem(pos)).get("name"))) {
				pos++;
			}
			click(lv, pos);
		}
		return a;
	}

	@Test
	public void selectCityReadsGbkRegionsAndReturnsJoinedNames() {
		// A full three-level pick finishes with result code 1, and the names are joined by single
		// spaces, e.g. 浙江, 杭州市, 滨江区 gives "浙江 杭州市 滨江区".
		SelectCityActivity a = pickCity("浙江", "杭州市", "滨江区");
		assertTrue(a.isFinishing());
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("浙江 杭州市 滨江区", shadowOf(a).getResultIntent().getStringExtra("cityName"));
		// a city without a third level, or with an empty one, returns at once
		for (String city : new String[] { "东莞市", "中山市" }) {
			a = pickCity("广东", city);
			assertTrue(a.isFinishing());
			assertEquals("广东 " + city, shadowOf(a).getResultIntent().getStringExtra("cityName"));
		}
		// a region without a second level returns at once
		a = pickCity("香港");
		assertTrue(a.isFinishing());
		assertEquals("香港", shadowOf(a).getResultIntent().getStringExtra("cityName"));
		// a new province hides the third level left from an earlier pick
		a = pickCity("北京", "北京市");
		// Picking 北京 then 北京市 opens the third list; clicking row 2 of the first list must hide it
		// and reload the second list, which then has two rows.
		assertEquals(View.VISIBLE, a.findViewById(R.id.shoppingCart_listView3).getVisibility());
		click((ListView) a.findViewById(R.id.shoppingCart_listView1), 2);
		assertEquals(View.GONE, a.findViewById(R.id.shoppingCart_listView3).getVisibility());
		assertEquals(2, ((ListView) a.findViewById(R.id.shoppingCart_listView2)).getAdapter().getCount());
		assertTrue(!a.isFinishing());
	}

	/**
	 * Step 2 shows these bank extras as given and starts with a premium of "5"; ID is left empty.
	 */
	static ChuYunStep2Activity step2() {
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChuYunStep2Activity.class)
				.putExtra("ID", "").putExtra("accountName", "ACME LTD").putExtra("openingBank", "中国银行")
				.putExtra("account", "6222001").putExtra("swift", "BKCHCNBJ").putExtra("premium", "5");
		return Robolectric.buildActivity(ChuYunStep2Activity.class, i).setup().get();
	}

	@Test
	public void chuYunStep2ShowsExtrasAndAbandonOrBackReturns() {
		ChuYunStep2Activity a = step2();
		assertEquals("ACME LTD", text(a, R.id.chuYunStep2_AccountName));
		assertEquals("中国银行", text(a, R.id.chuYunStep2_AccountBank));
		assertEquals("6222001", text(a, R.id.chuYunStep2_AccountNumber));
		assertEquals("BKCHCNBJ", text(a, R.id.chuYunStep2_Swift));
		assertEquals("5", text(a, R.id.chuYunStep2_premium));
		assertEquals("及信保服务费RMB100.00/单" + a.getString(R.string.ChuYunStep2_str2), text(a, R.id.chuYunStep2_describe));

		ListView menu = (ListView) a.findViewById(R.id.chuYunStep2_list_menu);
		// The magnifier reveals a three-row menu; row 2 hides it again and asks for confirmation
		// to abandon.
		a.findViewById(R.id.head_magnifier).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(3, menu.getAdapter().getCount());
		click(menu, 2);
		assertEquals(View.GONE, menu.getVisibility());
		AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要放弃出运申报吗?", shadowOf(dlg).getMessage().toString());
		// Set just before confirming, so the test can see the confirm handler clear it to an empty
		// string.
		AppData.chuYunOnlineJson = "{\"id\":\"\"}";
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("", AppData.chuYunOnlineJson);
		// Code 10 marks abandoning, distinct from code 1, which the back paths below return.
		assertEquals(10, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());

		// Way 0 uses the header back arrow and way 1 the hardware back key; both must finish with
		// code 1 and return the edited premium trimmed, " 8 " becoming "8".
		for (int way = 0; way < 2; way++) {
			a = step2();
			((EditText) a.findViewById(R.id.chuYunStep2_premium)).setText(" 8 ");
			if (way == 0) {
				a.findViewById(R.id.head_back).performClick();
			} else {
				a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
			assertTrue(a.isFinishing());
			assertEquals(1, shadowOf(a).getResultCode());
			assertEquals("8", shadowOf(a).getResultIntent().getStringExtra("premium"));
		}
	}

	/** Opens the certificate type picker and picks the named type. */
	static void pickType(Activity a, String type) {
		a.findViewById(R.id.chanDi_btn_cerType).performClick();
		AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListView lv = (ListView) dlg.findViewById(R.id.alertListView_listView);
		// The dialog's rows follow AppData.ChandiCertificateType, so a type's array index is its
		// row; an unknown type gives -1.
		click(lv, java.util.Arrays.asList(AppData.ChandiCertificateType).indexOf(type));
		assertEquals(type, text(a, R.id.chanDi_btn_cerType));
	}

	static String saveToast(Activity a) {
		// Clearing first means a null result says this save click raised no toast, so validation
		// passed.
		ShadowToast.reset();
		a.findViewById(R.id.head_btn_edit).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	static void fill(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	@Test
	public void certificateTypeRulesAndRequiredFields() {
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChandiCertificateDetailActivity.class)
				.putExtra("orderId", "5");
		// Started with only an orderId extra, the screen shows the add title and a save button.
		Activity a = Robolectric.buildActivity(ChandiCertificateDetailActivity.class, i).setup().get();
		assertEquals("添加产地证", text(a, R.id.head_title_edit));
		assertEquals("保存", text(a, R.id.head_btn_edit));
		// Required fields are checked one at a time in a fixed order: type, factory name,
		// organisation code, contact name, contact phone; once all are filled, no toast appears.
		assertEquals("请选择产地证类型!", saveToast(a));
		pickType(a, "FROM A");
		// FROM A hides both the vessel/voyage and factory-address rows, and neither is then
		// demanded.
		assertEquals(View.GONE, a.findViewById(R.id.chanDi_ll_vesselVoyage).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.chanDi_ll_factoryAddr).getVisibility());
		assertEquals("请输入工厂名称!", saveToast(a));
		fill(a, R.id.chanDi_factoryName, "宁波工厂");
		assertEquals("请输入组织机构代码!", saveToast(a));
		fill(a, R.id.chanDi_factoryCode, "12345678-9");
		assertEquals("请输入联系人姓名!", saveToast(a));
		fill(a, R.id.chanDi_factoryContact, "王五");
		assertEquals("请输入联系人电话!", saveToast(a));
		fill(a, R.id.chanDi_factoryTel, "0574-1234567");
		assertEquals(null, saveToast(a));

		// Switching to 东盟 shows vessel/voyage and demands it, while the factory fields filled
		// earlier still count.
		pickType(a, "东盟");
		assertEquals(View.VISIBLE, a.findViewById(R.id.chanDi_ll_vesselVoyage).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.chanDi_ll_factoryAddr).getVisibility());
		assertEquals("请输入船名航次!", saveToast(a));
		fill(a, R.id.chanDi_vesselVoyage, "EVER 001E");
		assertEquals(null, saveToast(a));

		pickType(a, "中智");
		assertEquals(View.VISIBLE, a.findViewById(R.id.chanDi_ll_factoryAddr).getVisibility());
		assertEquals("请输入生产商英文名称地址!", saveToast(a));
		// 中智 required the address, but after switching to 亚太 the save passes with the address
		// still empty and vessel/voyage hidden again.
		pickType(a, "亚太");
		assertEquals(View.GONE, a.findViewById(R.id.chanDi_ll_vesselVoyage).getVisibility());
		assertEquals(null, saveToast(a));
	}
}
