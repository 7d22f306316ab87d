/*
 * Turns a list of notification maps into item_notification rows for a list in MainActivity. Each
 * row shows the title (shortened when long), the date, and an icon whose resource id is stored as
 * text. The row checkbox is made visible only if NotificationVirtualActivity.isEdit is set when
 * the row is first built. Since built rows are cached, later changes to isEdit or to a map's
 * values do not reach rows that already exist.
 */
package com.welvenix.smt;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Row views are cached per position in viewCache and the recycled convertView is ignored, so each
 * position is inflated once and then returned unchanged.
 */
class NotificationAdapter extends BaseAdapter {
	SparseArray<View> viewCache = new SparseArray<View>();
	private List<Map<String, String>> mapList;
	private LayoutInflater inflater;

	private MainActivity mContext;
	
	public NotificationAdapter(List<Map<String, String>> list, MainActivity context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		mapList = list;
	}

	@Override
	public int getCount() {
		// A null list is treated as zero rows rather than failing.
		return mapList != null ? mapList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = viewCache.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_notification, null);

			// Read only when a position is first inflated; a cached row keeps whatever checkbox
			// visibility it got then.
			if(NotificationVirtualActivity.isEdit){
				
				CheckBox cb = (CheckBox) convertView.findViewById(R.id.item_checkBox_notification);
				cb.setVisibility(View.VISIBLE);
			}
			
			Map<String, String> map = mapList.get(position);
			String title = map.get("title");
			String date = map.get("date");
			TextView tv = (TextView) convertView.findViewById(R.id.item_notification_title);
			// Titles up to 10 characters are shown whole. An 11-character title becomes its first
			// 9 characters plus "...", which is 12 characters.
			if (title != null && title.length() > 10) {
				tv.setText(title.substring(0, 9) + "...");
			} else {
				tv.setText(title);
			}

			tv = (TextView) convertView.findViewById(R.id.item_notification_date);
			tv.setText(date);

			ImageView iv = (ImageView) convertView.findViewById(R.id.item_notification_ico);
			// "img" must be integer text; a missing or non-numeric value makes parseInt throw a
			// NumberFormatException.
			iv.setImageResource(Integer.parseInt(map.get("img")));
			viewCache.put(position, convertView);
		}
		return convertView;
	}
}
