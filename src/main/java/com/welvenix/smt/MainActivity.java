/*
 * Hosts four pages in a ViewPager, each a prebuilt layout that a "virtual activity" object fills
 * when its page is selected; only the home page is started eagerly in onCreate. Bottom tab taps
 * and tab indexes returned by other screens move the pager, and page 2 is only reachable while
 * UserInfoHelp.isLogin is true. The page-change listener reads currIndex, the previously shown
 * page, to reset that tab's icon before recording the new position. Callbacks from the
 * web-service, HTTP and image helpers are forwarded to the notification, my-SMT and home pages
 * respectively, and the back key either returns to page 0 or needs a second press within two
 * seconds to exit.
 */
package com.welvenix.smt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nortaza.util.AppData;
import com.nortaza.util.GetHttpJson;
import com.nortaza.util.ImageHelp;
import com.nortaza.util.UserInfoHelp;
import com.nortaza.util.WebServiceHelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends Activity implements WebServiceHelp.WebServiceCallback, GetHttpJson.HttpCallback,
		ImageHelp.ImgSaveCallback {
	private ImageView mTabHome;
	private ImageView mTabBusinessCenter;
	private ImageView mTabNotification;
	private ImageView mTabMysmt;
	ImageView iv;
	ViewPager mTabPager;
	public HomeVirtualActivity ha;
	BusinessCenterVirtualActivity bc;
	NotificationVirtualActivity nv;
	MySMTVirtualActivity msmt;
	/**
	 * While onPageSelected runs this still holds the previous page; it is read there to
	 * unhighlight the old tab and overwritten only at the end.
	 */
	protected int currIndex = 0;//当前页 
	/**
	 * Time in ms of the last back press on page 0 that showed the exit toast; starting at 0 makes
	 * the first press always show the toast.
	 */
	long exitTime = 0;
	Boolean isBack = false;
	/**
	 * Indexes 0–3 match the pager positions and the indexes given to each MyOnClickListener.
	 */
	View[] view = new View[4];//声明View数组
	@SuppressLint("InflateParams") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
			// Runs first so AppData.date is set before any virtual page is created or started.
			initDate();
			// 实例化虚拟页面。传入需要调用的页面
			ha = new HomeVirtualActivity();
			bc = new BusinessCenterVirtualActivity();
			msmt = new MySMTVirtualActivity();
			nv = new NotificationVirtualActivity();

			mTabPager = (ViewPager) findViewById(R.id.tabpager);
			mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());//设置事件监听
			mTabHome = (ImageView) findViewById(R.id.img_home);
			mTabBusinessCenter = (ImageView) findViewById(R.id.img_businesscenter);
			mTabNotification = (ImageView) findViewById(R.id.img_notification);
			mTabMysmt = (ImageView) findViewById(R.id.img_mysmt);

			mTabHome.setOnClickListener(new MyOnClickListener(0));
			mTabBusinessCenter.setOnClickListener(new MyOnClickListener(1));
			mTabNotification.setOnClickListener(new MyOnClickListener(2));
			mTabMysmt.setOnClickListener(new MyOnClickListener(3));

			LayoutInflater mLi = LayoutInflater.from(this);
			view[0] = mLi.inflate(R.layout.activity_home, null);//找到布局
			view[1] = mLi.inflate(R.layout.activity_businesscenter, null);
			view[2] = mLi.inflate(R.layout.activity_notification, null);
			view[3] = mLi.inflate(R.layout.activity_mysmt, null);
			
			// Only home is started here because ViewPager does not report its initial page through
			// onPageSelected; the other pages are started on selection.
			ha.startVirtualActivity(this, view[0]);

			final ArrayList<View> views = new ArrayList<View>();
			views.add(view[0]);
			views.add(view[1]);
			views.add(view[2]);
			views.add(view[3]);
			// The four prebuilt views act as the page keys: instantiateItem adds the view and
			// returns it, isViewFromObject compares by identity, and destroyItem only detaches it,
			// so each view keeps its state and is re-added later.
			PagerAdapter mPagerAdapter = new PagerAdapter() {
				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}

				@Override
				public int getCount() {
					return views.size();
				}

				@Override
				public void destroyItem(View container, int position,
						Object object) {
					((ViewPager) container).removeView(views.get(position));
				}

				@Override
				public Object instantiateItem(View container, int position) {
					((ViewPager) container).addView(views.get(position));
					return views.get(position);
				}
			};

			mTabPager.setAdapter(mPagerAdapter);
	}
	
	@Override
	protected void onResume() {
		// The notification page is refreshed on return only when it is the current page and its
		// isReFreshDone flag is set.
		if (currIndex == 2&&nv.isReFreshDone) {
			System.out.println("正在刷新");
			nv.reFreshData();
		}
		super.onResume();
	}

	private void initDate() {
		Date date = new Date();
		// The pattern gives a four-digit year followed by 年, a two-digit month followed by 月 and a
		// two-digit day followed by 日.
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy年MM月dd日");
		AppData.date = myFmt.format(date);
	}

	/**
	 * 首页上的点击交给首页虚拟页面处理
	 **/
	public void onclickCollect(View v) {
		ha.separateClick(v);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 carries a tab index as a numeric String extra "id", code 2 re-reads the
		// login state for the my-SMT page, and code 3 only sets isBack.
		switch (requestCode) {
		case 1://底部跳转回来的界面
			if (data != null) {
				int id = Integer.valueOf((String) data.getSerializableExtra("id"));
				// Tab 2 needs a login; without one the login screen opens and the pager does not
				// move.
				if (id == 2&&!UserInfoHelp.isLogin) {
					noLogin();
				} else {
					mTabPager.setCurrentItem(id);
				}
			}
			break;
		case 2:
			if (UserInfoHelp.isLogin) {
				msmt.setLoginStatus();
			}
			break;
		case 3:
			isBack = true;
			break;
		default:
			break;
		}
	}
	
	/**
	 * 监听Android系统的返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A zero repeat count ignores the auto-repeat events produced by holding the key down.
		if (keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0) {
			if (currIndex != 0) {
				// While the static edit flag is set, back on any non-home page leaves edit mode
				// through nv.setEditable() instead of going to page 0.
				if (!NotificationVirtualActivity.isEdit) {
					mTabPager.setCurrentItem(0);
				} else {
					nv.setEditable();
				}
			} else {
				// Example: a press at t=10000 shows the toast and stores 10000; a press at 11500
				// (1500 ms later) exits, while one at 12500 (2500 ms later) shows the toast again.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					finish();
					System.exit(0);
				}
			}
			// Returning true consumes the back event, so the default handling does not finish the
			// activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void noLogin() {
		Toast.makeText(this, "请先登录!", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(this, UserLoginActivity.class);
		startActivity(intent);
	}

	// --------------------内部类，页面切换监听---------------------------
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Each case highlights the new tab, unhighlights only the tab at currIndex, then
			// starts that page; startVirtualActivity runs on every selection, not just the first.
			switch (position) {
			case 0:
				// 第一页首页
				mTabHome.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_selected));
				if (currIndex == 1) {
					mTabBusinessCenter.setImageDrawable(getResources().getDrawable(R.drawable.ico_businesscenter_unselect));
				} else if (currIndex == 2) {
					mTabNotification.setImageDrawable(getResources().getDrawable(R.drawable.ico_notification_unselect));
				} else if (currIndex == 3) {
					mTabMysmt.setImageDrawable(getResources().getDrawable(R.drawable.ico_mysmt_unselect));
				}
				ha.setImages();
				break;
			case 1:
				// 第二页业务中心
				mTabBusinessCenter.setImageDrawable(getResources().getDrawable(R.drawable.ico_businesscenter_selected));
				if (currIndex == 0) {
					mTabHome.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_unselect));
				} else if (currIndex == 2) {
					mTabNotification.setImageDrawable(getResources().getDrawable(R.drawable.ico_notification_unselect));
				} else if (currIndex == 3) {
					mTabMysmt.setImageDrawable(getResources().getDrawable(R.drawable.ico_mysmt_unselect));
				}
				bc.startVirtualActivity(MainActivity.this, view[position]);
				break;		
				
			case 2:
				//第三页消息提示
				mTabNotification.setImageDrawable(getResources().getDrawable(R.drawable.ico_notification_selected));
				if (currIndex == 0) {
					mTabHome.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_unselect));
				} else if (currIndex == 1) {
					mTabBusinessCenter.setImageDrawable(getResources().getDrawable(R.drawable.ico_businesscenter_unselect));
				} else if (currIndex == 3) {
					mTabMysmt.setImageDrawable(getResources().getDrawable(R.drawable.ico_mysmt_unselect));
				}
				nv.startVirtualActivity(MainActivity.this, view[position]);
				break;
			
			case 3:
				//第四页我的SMT
				mTabMysmt.setImageDrawable(getResources().getDrawable(R.drawable.ico_mysmt_selected));
				if (currIndex == 0) {
					mTabHome.setImageDrawable(getResources().getDrawable(R.drawable.ico_home_unselect));
				} else if (currIndex == 1) {
					mTabBusinessCenter.setImageDrawable(getResources().getDrawable(R.drawable.ico_businesscenter_unselect));
				} else if (currIndex == 2) {
					mTabNotification.setImageDrawable(getResources().getDrawable(R.drawable.ico_notification_unselect));
				}
				msmt.startVirtualActivity(MainActivity.this, view[position]);
				break;
			default:
				break;
			}

			// Assigned last so the branches above could compare against the previous page.
			currIndex = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	// ----------------底部按钮监听事件--------------------
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			// The same login gate as in onActivityResult for request code 1.
			if (!UserInfoHelp.isLogin&&index == 2) {
				noLogin();
			} else {
				mTabPager.setCurrentItem(index);
			}
		}
	}

	@Override
	public void doWebServiceCallback(String Method, String Json, boolean isSuccess) {
		nv.doWebServiceCallback(Method, Json, isSuccess);
	}

	@Override
	public void doHttpCallback(String requestTag, String Json, boolean isSuccess) {
			msmt.BaiduPushHttpCallback(requestTag, Json, isSuccess);
	}

	@Override
	public void ImgSaveDone(String imgName, Bitmap bitmap, boolean isSuccess) {
		ha.setImg(imgName, bitmap, isSuccess);
	}

}
