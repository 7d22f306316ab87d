package com.welvenix.smt;

import android.view.View;

/** TODO: skeleton */
public class NotificationVirtualActivity {
	public boolean isReFreshDone = false;
	public static boolean isEdit = false;

	public void startVirtualActivity(MainActivity context, View view) {
	}

	public void reFreshData() {
	}

	public void setEditable() {
	}

	public void doWebServiceCallback(String Method, String Json, boolean isSuccess) {
	}
}
