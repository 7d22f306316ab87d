/*
 * Pull header for XListView: an inflated container whose layout height is the visible pull
 * distance, plus a spinner and hint text driven by setState. XListView sets both height and state;
 * the header only stores and displays them.
 */
package com.util.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvenix.smt.R;

/**
 * XListView 的下拉头：高度随下拉变化，状态 0 普通、1 松开刷新、2 正在刷新
 */
public class XListViewHeader extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;
	private LinearLayout mContainer;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private int mState = STATE_NORMAL;

	public XListViewHeader(Context context) {
		super(context);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		// The container starts 0 px tall, so the header is hidden until dragged.
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mProgressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);
		mHintTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
	}

	public void setState(int state) {
		mState = state;
		// The spinner shows only while refreshing; INVISIBLE keeps its space so the hint doesn't
		// shift.
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_READY) {
			mHintTextView.setText(R.string.xlistview_header_hint_ready);
		} else if (state == STATE_REFRESHING) {
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHintTextView.setText(R.string.xlistview_header_hint_normal);
		}
	}

	public int getState() {
		return mState;
	}

	public void setVisiableHeight(int height) {
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		// Negative heights are clamped to 0, so an upward drag past closed keeps it hidden.
		lp.height = Math.max(height, 0);
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Reads the layout height last set, not the measured height, so it is current even before
		// the next layout pass.
		return mContainer.getLayoutParams().height;
	}
}
