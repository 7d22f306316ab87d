/*
 * Builds item_notification rows for NotificationNActivity the same way as NotificationAdapter,
 * without the checkbox. Each position is inflated once into viewCache and the recycled convertView
 * is ignored, so rows never change after they are first built. Appending still works because only
 * new positions miss the cache. For that reason the activity makes a new adapter on refresh
 * instead of notifying this one.
 */
package com.welvenix.smt;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

class NotificationNAdapter extends BaseAdapter {
	/**
	 * Keyed by position and never cleared, so it lives as long as the adapter.
	 */
	SparseArray<View> viewCache = new SparseArray<View>();
	private List<Map<String, String>> mapList;
	private LayoutInflater inflater;

	public NotificationNAdapter(List<Map<String, String>> list, NotificationNActivity context) {
		inflater = LayoutInflater.from(context);
		mapList = list;
	}

	@Override
	public int getCount() {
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
			Map<String, String> map = mapList.get(position);
			String title = map.get("title");
			String date = map.get("date");
			TextView tv = (TextView) convertView.findViewById(R.id.item_notification_title);
			// A title longer than 10 characters keeps its first 9 plus "..."; shorter or null
			// titles are set unchanged.
			if (title != null && title.length() > 10) {
				tv.setText(title.substring(0, 9) + "...");
			} else {
				tv.setText(title);
			}

			tv = (TextView) convertView.findViewById(R.id.item_notification_date);
			tv.setText(date);

			ImageView iv = (ImageView) convertView.findViewById(R.id.item_notification_ico);
			// Throws NumberFormatException unless "img" holds integer text, such as the resource
			// ids the activity stores.
			iv.setImageResource(Integer.parseInt(map.get("img")));
			viewCache.put(position, convertView);
		}
		return convertView;
	}
}
