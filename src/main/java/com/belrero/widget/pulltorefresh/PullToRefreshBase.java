package com.belrero.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * A list or grid that refreshes when pulled down at its top and asks for more when pulled up at its
 * bottom. The wrapped view holds the rows; a header line above them says what
 * a pull will do and shows "正在加载..." while the owner is loading (setRefreshing until
 * onRefreshComplete). Pulls are ignored while loading. The page index is a plain counter that only
 * the owner moves; it is handed to onPullUpToRefresh.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	public static enum Mode {
		PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH
	}

	/** Called for a pull in either allowed direction. */
	public static interface OnRefreshListener<V extends AbsListView> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Pull-down refreshes; pull-up loads more and gets the current page index. */
	public static interface OnRefreshListener2<V extends AbsListView> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView, int pageIndex);
	}

	private static final String TEXT_PULL = "下拉刷新";
	private static final String TEXT_RELEASE = "松开刷新";
	private static final String TEXT_LOADING = "正在加载...";

	protected T refreshableView;
	protected LinearLayout header;
	private TextView headerText;
	private Mode mode = Mode.BOTH;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private int pageIndex;
	private boolean refreshing;
	private final int touchSlop;
	private final int pullDistance;
	private float downY;
	/** 1 while pulling down, -1 while pulling up, 0 otherwise. */
	private int pulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		int pad = pullDistance / 6;
		headerText.setPadding(0, pad, 0, pad);
		headerText.setVisibility(View.GONE);
		header.addView(headerText);
		refreshableView = createRefreshableView(context, attrs);
		addRefreshableView(refreshableView, header);
	}

	/** Builds the wrapped list or grid. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Places the header line and the wrapped view in this layout. */
	protected abstract void addRefreshableView(T view, View header);

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	/** Shows the loading line; no listener is called. */
	public void setRefreshing() {
		refreshing = true;
		showHeader(TEXT_LOADING, 0);
	}

	public void onRefreshComplete() {
		refreshing = false;
		pulling = 0;
		headerText.setVisibility(View.GONE);
	}

	private void showHeader(String text, int extra) {
		headerText.setText(text);
		headerText.setVisibility(View.VISIBLE);
		header.setPadding(0, extra, 0, 0);
	}

	private boolean atTop() {
		View first = refreshableView.getChildAt(0);
		return first == null || (refreshableView.getFirstVisiblePosition() == 0
				&& first.getTop() >= refreshableView.getPaddingTop());
	}

	private boolean atBottom() {
		int count = refreshableView.getChildCount();
		if (count == 0)
			return true;
		View last = refreshableView.getChildAt(count - 1);
		return refreshableView.getLastVisiblePosition() == refreshableView.getCount() - 1
				&& last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			startPull(ev.getY() - downY);
			break;
		}
		return pulling != 0;
	}

	private void startPull(float dy) {
		if (dy > touchSlop && mode != Mode.PULL_UP_TO_REFRESH && atTop())
			pulling = 1;
		else if (-dy > touchSlop && mode != Mode.PULL_DOWN_TO_REFRESH && atBottom())
			pulling = -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing)
			return false;
		// Reached when no row took the touch (an empty list).
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			return true;
		}
		if (pulling == 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE)
			startPull(ev.getY() - downY);
		if (pulling == 0)
			return true;
		float dy = (ev.getY() - downY) * pulling;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (pulling == 1)
				showHeader(dy >= pullDistance ? TEXT_RELEASE : TEXT_PULL, (int) Math.max(0, dy / 2));
			return true;
		case MotionEvent.ACTION_UP:
			int direction = pulling;
			pulling = 0;
			header.setPadding(0, 0, 0, 0);
			if (dy < pullDistance) {
				headerText.setVisibility(View.GONE);
				return true;
			}
			setRefreshing();
			if (direction == 1 && onRefreshListener2 != null)
				onRefreshListener2.onPullDownToRefresh(this);
			else if (onRefreshListener2 != null)
				onRefreshListener2.onPullUpToRefresh(this, pageIndex);
			else if (onRefreshListener != null)
				onRefreshListener.onRefresh(this);
			return true;
		case MotionEvent.ACTION_CANCEL:
			pulling = 0;
			header.setPadding(0, 0, 0, 0);
			headerText.setVisibility(View.GONE);
			return true;
		}
		return true;
	}
}
