/*
 * Wraps the AdapterView child found after inflation and hides the header and footer views around
 * it. onInterceptTouchEvent records where the finger went down. Once a move passes the touch slop
 * at the list's matching end, it sets mPullState and takes over the gesture. During moves,
 * onTouchEvent shows the header or footer with its release hint. On up or cancel it switches that
 * view to its refreshing text and spinner and calls the matching listener. mPullState is shared by
 * both handlers and cleared on each up or cancel. The owner hides the view again through the
 * complete methods.
 */
package com.ds.stanswer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a list between refresh_header and refresh_footer. Pulling down while the list shows its
 * first row refreshes the header, pulling up while it shows its last row refreshes the footer; each
 * shows as refreshing until its complete call.
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Signs of the pull direction kept in mPullState; 0 means no pull is in progress.
	 */
	private static final int PULL_UP = -1;
	private static final int PULL_DOWN = 1;

	private View mHeaderView;
	private View mFooterView;
	private AdapterView<?> mAdapterView;
	/**
	 * Raw screen y of the last ACTION_DOWN; every move is measured against it, not against the
	 * previous move.
	 */
	private int mLastY;
	private int mPullState;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// If several children are AdapterViews the last one wins; with none, mAdapterView stays
		// null and no pull ever starts.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		// Index 0 places the header above the list; the footer is appended after it, at the
		// bottom.
		addView(mHeaderView, 0);
		addView(mFooterView);
		mHeaderView.setVisibility(View.GONE);
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = y;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && mAdapterView != null) {
			int deltaY = y - mLastY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// Example: with a slop of 8, a drag from y=100 to y=300 gives deltaY=200 > 8, so if
			// the first row is fully shown the state becomes PULL_DOWN; a drag the other way needs
			// the last row fully shown.
			if (deltaY > slop && isListAtTop()) {
				mPullState = PULL_DOWN;
			} else if (deltaY < -slop && isListAtBottom()) {
				mPullState = PULL_UP;
			}
		}
		// Once a pull state is set, this keeps intercepting, so the rest of the gesture goes to
		// onTouchEvent until up or cancel clears the state.
		return mPullState != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_MOVE && mPullState == PULL_DOWN) {
			show(mHeaderView, R.id.pull_to_refresh_text, R.id.pull_to_refresh_progress, "松开后刷新", false);
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && mPullState == PULL_UP) {
			show(mFooterView, R.id.pull_to_load_text, R.id.pull_to_load_progress, "松开后加载", false);
		} else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
			// The state is copied and cleared first, so the next gesture starts with no pull
			// whichever branch runs.
			int state = mPullState;
			mPullState = 0;
			if (state == PULL_DOWN && mOnHeaderRefreshListener != null) {
				show(mHeaderView, R.id.pull_to_refresh_text, R.id.pull_to_refresh_progress, "正在刷新...", true);
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (state == PULL_UP && mOnFooterRefreshListener != null) {
				show(mFooterView, R.id.pull_to_load_text, R.id.pull_to_load_progress, "正在加载...", true);
				mOnFooterRefreshListener.onFooterRefresh(this);
			} else {
				// A release with no direction, or with no listener for its direction, just hides
				// both views.
				onHeaderRefreshComplete();
				onFooterRefreshComplete();
			}
		}
		return true;
	}

	/**
	 * An empty list counts as at the top. Otherwise the first item must be shown and its top must
	 * lie below the top padding.
	 */
	private boolean isListAtTop() {
		View first = mAdapterView.getChildAt(0);
		return first == null || (mAdapterView.getFirstVisiblePosition() == 0
				&& first.getTop() >= mAdapterView.getPaddingTop());
	}

	/**
	 * Also true for an empty list. Otherwise the last item must be visible and its bottom must lie
	 * above the bottom padding.
	 */
	private boolean isListAtBottom() {
		View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
		return last == null || (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
				&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom());
	}

	private void show(View view, int textId, int progressId, String text, boolean refreshing) {
		view.setVisibility(View.VISIBLE);
		((TextView) view.findViewById(textId)).setText(text);
		// The progress view shows only while refreshing, so the release hints appear as text
		// alone.
		view.findViewById(progressId).setVisibility(refreshing ? View.VISIBLE : View.GONE);
	}

	public void onHeaderRefreshComplete() {
		mHeaderView.setVisibility(View.GONE);
	}

	public void onFooterRefreshComplete() {
		mFooterView.setVisibility(View.GONE);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
