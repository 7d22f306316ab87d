/*
 * ListView with pull-to-refresh and paged loading. onTouchEvent grows the header at 1/1.8 of the
 * finger's travel while the list is at its top, marks it ready past REFRESH_HEIGHT, and on release
 * calls onRefresh and holds the header open until finishRefresh. Once setLoadMore has configured
 * it, onScroll sends the next page request through WebServiceHelp when the last row appears and
 * fewer rows than total are loaded. The owner must call finishLoadMore when each reply arrives, or
 * no further page is requested.
 */
package com.util.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nortaza.util.WebServiceHelp;

import java.util.Map;

/**
 * 可下拉刷新、滚动到底部自动加载下一页的 ListView。下拉头是第 0 行，数据行的位置因此比数据多 1。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/** 下拉超过这个高度松开即刷新 */
	private static final int REFRESH_HEIGHT = 60;
	public XListViewHeader mHeaderView;
	private IXListViewListener mListener;
	private boolean mPullRefreshEnable = true;
	private boolean mRefreshing = false;
	/**
	 * Raw Y of the previous touch event; -1 between gestures.
	 */
	private float mLastY = -1;

	private boolean mLoadMoreEnable = false;
	private boolean mLoading = false;
	private Activity mActivity;
	private String mMethod, mPageKey;
	private Map<String, String> mMap;
	/**
	 * mTotal is the server's total row count; mPage is the last page requested.
	 */
	private int mTotal, mPage;
	private WebServiceHelp mWsh;

	public interface IXListViewListener {
		public void onRefresh();
	}

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeaderView = new XListViewHeader(context);
		addHeaderView(mHeaderView);
		// Registered through super so the list observes its own scrolling.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	/** 结束下拉刷新，收起下拉头 */
	public void finishRefresh() {
		mRefreshing = false;
		mHeaderView.setState(XListViewHeader.STATE_NORMAL);
		mHeaderView.setVisiableHeight(0);
	}

	/**
	 * 末行出现且已加载的行数少于 total 时，把下一页页号以 "N,int" 写入 map 的 pageKey，并以 method 发出请求。
	 */
	public void setLoadMore(Activity activity, boolean enable, String method, Map<String, String> map,
			String pageKey, int total, WebServiceHelp wsh) {
		mActivity = activity;
		mLoadMoreEnable = enable;
		mMethod = method;
		mMap = map;
		mPageKey = pageKey;
		mTotal = total;
		mWsh = wsh;
		// Starts at page 1 each time, since the caller has just loaded the first page when it
		// configures paging.
		mPage = 1;
		mLoading = false;
	}

	public void finishLoadMore() {
		mLoading = false;
	}

	private int loadedRows() {
		// Counts data rows only: the adapter's count includes the pull header, so 15 data rows
		// give getCount 16 and a result of 15.
		return getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last row is visible, e.g. first 10 + visible 7 >= total 17; mLoading
		// blocks repeat requests while scrolling continues until finishLoadMore.
		if (mLoadMoreEnable && !mLoading && mActivity != null && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount && loadedRows() < mTotal) {
			mLoading = true;
			mPage++;
			// Writes "2,int", "3,int" and so on into the caller's own map, which keeps the new
			// page number afterwards.
			mMap.put(mPageKey, mPage + ",int");
			mWsh.RequestWebService(mMethod, mMap);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While a refresh is running, or when pulling is disabled, touches go straight to
		// ListView.
		if (!mPullRefreshEnable || mRefreshing) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes the move only at the top of the list and while it is open or the
			// finger moves down; upward moves shrink an open header.
			if (getFirstVisiblePosition() == 0 && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				int height = mHeaderView.getVisiableHeight();
				// Dividing by 1.8 gives resistance: a 90 px drag opens 50 px. setVisiableHeight
				// clamps below at 0.
				mHeaderView.setVisiableHeight(height + (int) (deltaY / 1.8f));
				// On the first move that opens the header, a cancel is sent to the list so the
				// touch doesn't also act as a click or long press.
				if (height == 0 && mHeaderView.getVisiableHeight() > 0) {
					// 下拉开始：取消列表对本次手势的点击和长按
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				// With REFRESH_HEIGHT 60, releasing at 61 or more starts a refresh; 60 or less
				// collapses.
				mHeaderView.setState(mHeaderView.getVisiableHeight() > REFRESH_HEIGHT
						? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
				return true;
			}
			break;
		// UP, CANCEL and any other action end the gesture.
		default:
			mLastY = -1;
			if (mHeaderView.getState() == XListViewHeader.STATE_READY) {
				mRefreshing = true;
				mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
				// The header stays at REFRESH_HEIGHT showing the spinner until finishRefresh.
				mHeaderView.setVisiableHeight(REFRESH_HEIGHT);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (mHeaderView.getVisiableHeight() > 0) {
				mHeaderView.setVisiableHeight(0);
			}
			break;
		}
		// Returns super's result so scrolling and clicks still work when the header isn't being
		// dragged.
		return super.onTouchEvent(ev);
	}
}
