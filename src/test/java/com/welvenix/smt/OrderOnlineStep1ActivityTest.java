package com.welvenix.smt;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaza.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderOnlineStep1ActivityTest {

	private static OrderOnlineStep1Activity open() {
		Harness.loggedIn();
		AppData.OrderOnlineJson = "";
		return Robolectric.buildActivity(OrderOnlineStep1Activity.class).setup().get();
	}

	private static void pick(OrderOnlineStep1Activity a, int button, int position) {
		a.findViewById(button).performClick();
		AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) dlg.findViewById(R.id.alertListView_listView);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static String text(OrderOnlineStep1Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void listPickersFillTheirButtonsAndFobHidesFreight() {
		OrderOnlineStep1Activity a = open();
		int[] buttons = {R.id.orderOnline_btn_TradeWay, R.id.orderOnline_btn_PriceTerms, R.id.orderOnline_btn_CurrencyType,
				R.id.orderOnline_btn_TransportWay, R.id.orderOnline_btn_SettlementOfExchangeWay};
		String[][] lists = {AppData.TradeWay, AppData.PriceTerms, AppData.CurrencyType, AppData.TransportWay,
				AppData.SettlementOfExchange};
		for (int i = 0; i < buttons.length; i++) {
			pick(a, buttons[i], 1);
			assertEquals(lists[i][1], text(a, buttons[i]));
		}
		View freight = a.findViewById(R.id.orderOnline_ll_ShipmentFee);
		pick(a, R.id.orderOnline_btn_PriceTerms, 2);
		assertEquals("FOB", text(a, R.id.orderOnline_btn_PriceTerms));
		assertEquals(View.GONE, freight.getVisibility());
		pick(a, R.id.orderOnline_btn_PriceTerms, 0);
		assertEquals(View.VISIBLE, freight.getVisibility());
	}

	@Test
	public void nextChecksEveryFieldInTurn() {
		OrderOnlineStep1Activity a = open();
		((TextView) a.findViewById(R.id.orderOnline_tv_InvoiceNo)).setText("AB123456");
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
			if (i == steps.length - 1) {
				((TextView) a.findViewById((Integer) steps[i][1])).setText((String) steps[i][2]);
			}
			a.findViewById(R.id.head_btn_next).performClick();
			assertEquals(steps[i][0], ShadowToast.getTextOfLatestToast());
			((TextView) a.findViewById((Integer) steps[i][1])).setText((String) steps[i][2]);
		}
	}
}
