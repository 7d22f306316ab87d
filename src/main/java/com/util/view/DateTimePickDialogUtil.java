/*
 * Opens a date-only picker dialog tied to a Button: the picker starts at the date parsed from the
 * button text, else from initDate, else today, and confirming writes the chosen date back to the
 * button. Cancel leaves the button unchanged. One format object both parses and prints, so the
 * button text round-trips through the same pattern.
 */
package com.util.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.welvenix.smt.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择对话框：以按钮上的日期（否则 initDate）打开，确定后把所选日期以 yyyy年MM月dd日 写回按钮
 */
public class DateTimePickDialogUtil {
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
	private Activity activity;
	private String initDate;

	public DateTimePickDialogUtil(Activity activity, String initDate) {
		this.activity = activity;
		this.initDate = initDate;
	}

	public AlertDialog dateTimePicKDialog(final Button inputDate) {
		View layout = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datepicker);
		Calendar calendar = Calendar.getInstance();
		try {
			// Text that doesn't fit the pattern throws ParseException and falls back to initDate.
			calendar.setTime(format.parse(inputDate.getText().toString()));
		} catch (ParseException e) {
			try {
				calendar.setTime(format.parse(initDate));
			} catch (ParseException e2) {
				// 两者都不是日期时用今天
			}
		}
		// Calendar.MONTH is zero-based, as DatePicker expects, so no adjustment is needed.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("选择日期").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The new calendar keeps the current time of day; only the date part is
						// printed.
						Calendar chosen = Calendar.getInstance();
						chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						inputDate.setText(format.format(chosen.getTime()));
					}
				}).setNegativeButton("取消", null).show();
		// show() has already displayed the dialog; the return value lets callers dismiss it.
		return dialog;
	}
}
