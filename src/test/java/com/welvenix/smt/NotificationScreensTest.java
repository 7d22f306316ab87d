/*
 * Tests the standalone notice list NotificationNActivity and its NotificationDetailActivity.
 * openList waits for at least one notice, count excludes the pull header, and icon renders a row
 * to read its read or unread drawable. The test checks four things: the list restores a saved
 * login by itself, a row opens the matching detail, the detail marks its notice read, and a failed
 * pull closes the header.
 */
package com.welvenix.smt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nortaza.util.FilesHelp;
import com.nortaza.util.UserInfoHelp;
import com.util.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationScreensTest {

	private static NotificationNActivity openList() {
		NotificationNActivity screen = Robolectric.buildActivity(NotificationNActivity.class).setup().get();
		Harness.waitFor(() -> count(screen) > 0);
		return screen;
	}

	private static int count(NotificationNActivity screen) {
		ListAdapter a = ((XListView) screen.findViewById(R.id.notification_listView)).getAdapter();
		// A null adapter means nothing has loaded yet and counts as 0. Otherwise the header is
		// subtracted from the total.
		return a == null ? 0 : a.getCount() - 1;
	}

	private static int icon(NotificationNActivity screen, int position) {
		XListView list = (XListView) screen.findViewById(R.id.notification_listView);
		ImageView iv = (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.item_notification_ico);
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void listRestoresTheSavedLoginAndItsDetailMarksTheNoticeRead() {
		Harness.server();
		Harness.loggedOut();
		// Writes the saved login to UserInfo.txt after loggedOut, so only the list screen reading
		// that file can explain the login asserted below.
		new FilesHelp().saveTextInfo("UserInfo.txt", Harness.DEMO_LOGIN, RuntimeEnvironment.getApplication());
		NotificationNActivity screen = openList();
		assertTrue(UserInfoHelp.isLogin);
		assertEquals("demo", UserInfoHelp.username);
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.head_btn_edit).getVisibility());

		// Scans from position 1, past the header, for the first unread notice. The loop has no
		// bound, so the data must contain an unread notice.
		int p = 1;
		while (icon(screen, p) != R.drawable.ico_notification_unread) {
			p++;
		}
		XListView list = (XListView) screen.findViewById(R.id.notification_listView);
		list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(NotificationDetailActivity.class.getName(), intent.getComponent().getClassName());
		// Position p maps to arrayList index p - 1 because of the header.
		assertEquals(screen.arrayList.get(p - 1).get("ID"), intent.getStringExtra("ID"));

		NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
		assertEquals("通知详情", text(detail, R.id.head_title));
		Harness.waitFor(() -> text(detail, R.id.notificationDetail_content).length() > 0);
		assertEquals(screen.arrayList.get(p - 1).get("title"), text(detail, R.id.notificationDetail_title));
		assertEquals(screen.arrayList.get(p - 1).get("date"), text(detail, R.id.notificationDetail_date));

		final int read = p;
		// The detail marks the notice read on its own reply, so each attempt opens a new list
		// screen until the same position shows the read icon.
		Harness.waitFor(() -> icon(openList(), read) == R.drawable.ico_notification_read);

		// a pull whose request fails closes its header
		Harness.unreachable();
		OrderManagementTest.pull(list, 300);
		Harness.waitFor(() -> list.mHeaderView.getVisiableHeight() == 0);
		Harness.server();
	}
}
