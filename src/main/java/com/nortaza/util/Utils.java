/*
 * Static helpers used by the screens: setting a title TextView, reading JSON strings with null
 * mapped to "", reading the app's version name, and inserting thousands separators into a decimal
 * string.
 */
package com.nortaza.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * 常用工具方法
 */
public class Utils {

	/** 设置页面标题：在整个 Activity 中查找该 TextView */
	public static void setMainTitle(int id, String title, Activity activity) {
		TextView tv = (TextView) activity.findViewById(id);
		if (tv != null) {
			tv.setText(title);
		}
	}

	/** 取 Json 中的字符串，键不存在或为 null 时返回 "" */
	public static String getJsonString(JSONObject jsonObj, String key) {
		// isNull is true both for a missing key and for JSON null, so neither comes back as the
		// text "null".
		if (jsonObj == null || jsonObj.isNull(key)) {
			return "";
		}
		return jsonObj.optString(key, "");
	}

	/** null 与 "null" 都作为 "" */
	public static String getJsonString(String str) {
		return str == null || "null".equals(str) ? "" : str;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 整数部分加千分位："1234567.5" -> "1,234,567.5"，非数字原样返回 */
	public static String addComma(String number) {
		// Only plain decimals pass: "1e5", "+3" or "1,000" come back unchanged, and null returns
		// null.
		if (number == null || !number.matches("-?\\d+(\\.\\d+)?")) {
			return number;
		}
		int dot = number.indexOf('.');
		String intPart = dot < 0 ? number : number.substring(0, dot);
		String rest = dot < 0 ? "" : number.substring(dot);
		StringBuilder sb = new StringBuilder();
		int start = intPart.startsWith("-") ? 1 : 0;
		for (int i = start; i < intPart.length(); i++) {
			// A comma goes before a digit when the count of digits to its right is a multiple of
			// three; for "-1234", start is 1 and a comma lands before '2' (three digits remain),
			// giving "-1,234".
			if (i > start && (intPart.length() - i) % 3 == 0) {
				sb.append(',');
			}
			sb.append(intPart.charAt(i));
		}
		return intPart.substring(0, start) + sb + rest;
	}
}
