/*
 * Tests the notices tab inside MainActivity, page 2 of the pager. openTab must run first in each
 * test. It clears the static edit flag, logs in, builds MainActivity, opens the tab, stores main
 * and list in fields for the helpers, and waits for the first page. rows excludes the pull header,
 * row renders a fresh view for a position, and icon reads that view's read or unread drawable.
 */
package com.welvenix.smt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.util.view.XListView;
import com.util.view.XListViewHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationTabTest {
	private MainActivity main;
	private XListView list;

	/** Opens the notices tab logged in and waits for its first page. */
	private ActivityController<MainActivity> openTab() {
		Harness.server();
		// isEdit is static, so edit mode left by a previous test would otherwise still be on when
		// this screen is built.
		NotificationVirtualActivity.isEdit = false;
		Harness.loggedIn();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		main.findViewById(R.id.img_notification).performClick();
		list = (XListView) main.findViewById(R.id.notification_listView);
		Harness.waitFor(() -> rows() > 0);
		return controller;
	}

	private int rows() {
		ListAdapter a = list.getAdapter();
		return a == null ? 0 : a.getCount() - 1;
	}

	/** The row view at a list position (row 0 is the pull header). */
	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private int icon(int position) {
		ImageView iv = (ImageView) row(position).findViewById(R.id.item_notification_ico);
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void noticesArePagedRefreshedAndOpened() {
		ActivityController<MainActivity> controller = openTab();
		assertEquals(15, rows());
		int unread = 0;
		// Titles of up to 10 characters are shown whole. Longer ones must be cut to exactly 12
		// characters ending in "...", which is nine characters plus the ellipsis.
		for (int p = 1; p <= 15; p++) {
			String title = ((TextView) row(p).findViewById(R.id.item_notification_title)).getText().toString();
			assertTrue(title, title.length() <= 10 || title.endsWith("...") && title.length() == 12);
			int ico = icon(p);
			assertTrue(ico == R.drawable.ico_notification_read || ico == R.drawable.ico_notification_unread);
			// Remembers the first unread position so the detail step below can open a notice that
			// is still unread.
			if (ico == R.drawable.ico_notification_unread && unread == 0) {
				unread = p;
			}
		}

		// The last row showing loads the next page.
		list.onScroll(list, 0, 16, 16);
		Harness.waitFor(() -> rows() > 15);

		// Pull refresh reloads the first page and closes the header.
		list.mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		// Puts the header in the refreshing state first, then calls onRefresh directly. Finishing
		// the reload must bring the header back to STATE_NORMAL.
		main.nv.onRefresh();
		Harness.waitFor(() -> rows() == 15);
		assertEquals(XListViewHeader.STATE_NORMAL, list.mHeaderView.getState());

		// A row opens its notice; reading it there shows on return.
		list.performItemClick(row(unread), unread, unread);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(NotificationDetailActivity.class.getName(), detail.getComponent().getClassName());
		Robolectric.buildActivity(NotificationDetailActivity.class, detail).setup();
		final int opened = unread;
		// the detail marks the notice read on its own reply: resume until the reload shows it
		Harness.waitFor(() -> {
			if (rows() == 15 && icon(opened) == R.drawable.ico_notification_read) {
				return true;
			}
			// Each failed attempt pauses and resumes MainActivity to reload the list, and waitFor
			// keeps retrying the lambda.
			controller.pause().resume();
			return false;
		});
	}

	@Test
	public void editModeMarksTickedNoticesRead() {
		openTab();
		Button edit = (Button) main.findViewById(R.id.head_btn_edit);
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.notification_edit_foot).getVisibility());
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.item_checkBox_notification).getVisibility());
		// With nothing ticked, the mark-read button only shows the toast.
		main.findViewById(R.id.notification_read).performClick();
		assertEquals("请选择要标记为已读的通知", ShadowToast.getTextOfLatestToast());

		// The back key leaves edit mode and stays on the tab.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("编辑", text(R.id.head_btn_edit));
		// In edit mode the back key stays on the tab, unlike the back-to-home behaviour checked in
		// MainActivityTest.
		assertEquals(2, main.mTabPager.getCurrentItem());
		assertEquals(View.GONE, row(1).findViewById(R.id.item_checkBox_notification).getVisibility());

		edit.performClick();
		// In edit mode a row click ticks its checkbox instead of opening the notice. The first two
		// unread rows are ticked, and the assertion below requires at least two unread notices on
		// the page.
		int[] ticked = new int[2];
		int n = 0;
		for (int p = 1; p <= rows() && n < 2; p++) {
			if (icon(p) == R.drawable.ico_notification_unread) {
				ticked[n++] = p;
				list.performItemClick(row(p), p, p);
				assertTrue(((CheckBox) row(p).findViewById(R.id.item_checkBox_notification)).isChecked());
			}
		}
		assertEquals(2, n);
		// Marking read leaves edit mode at once. The icons change only after the reload, so they
		// are awaited.
		main.findViewById(R.id.notification_read).performClick();
		assertEquals("编辑", text(R.id.head_btn_edit));
		assertEquals(View.GONE, main.findViewById(R.id.notification_edit_foot).getVisibility());
		Harness.waitFor(() -> rows() == 15 && icon(ticked[0]) == R.drawable.ico_notification_read
				&& icon(ticked[1]) == R.drawable.ico_notification_read);
	}
}
