/*
 * Binds a list of string maps to rows inflated from one layout: for each position it looks up
 * mapTitle[i] in that row's map and writes the value into the view with id viewId[i]. The two
 * arrays are paired by index, so viewId must be at least as long as mapTitle.
 */
package com.util.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 通用列表适配器：mapTitle[i] 的值写入 viewId[i] 的视图。TextView 显示文本，ImageView 的值是十进制的
 * drawable 资源 id。
 */
public class CustomBaseAdapert extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> mapList;
	int[] viewId;
	int layout;
	String[] mapTitle;

	public CustomBaseAdapert(int layout, int[] viewId, String[] mapTitle, List<Map<String, String>> list,
			Activity context) {
		inflater = LayoutInflater.from(context);
		this.mapList = list;
		this.viewId = viewId;
		this.mapTitle = mapTitle;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mapList != null ? mapList.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return mapList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, so a key missing from this row's map leaves the
		// previous row's value in that view.
		View itemView = convertView != null ? convertView : inflater.inflate(layout, parent, false);
		Map<String, String> map = mapList.get(position);
		for (int i = 0; i < mapTitle.length; i++) {
			View v = itemView.findViewById(viewId[i]);
			String value = map.get(mapTitle[i]);
			if (value == null) {
				continue;
			}
			// ImageView values are parsed as a decimal resource id, e.g.
			// String.valueOf(R.drawable.x); a non-numeric value throws NumberFormatException.
			// Views of other types are left untouched.
			if (v instanceof TextView) {
				((TextView) v).setText(value);
			} else if (v instanceof ImageView) {
				((ImageView) v).setImageResource(Integer.parseInt(value));
			}
		}
		return itemView;
	}
}
