package com.welvenix.smt;

/** TODO: skeleton */
public class ReservationInvoiceCodeActivity extends BaseActivity {
	public static ReservationInvoiceCodeActivity instance;
}
