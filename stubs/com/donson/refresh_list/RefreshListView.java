/*
 * Stand-in for the outside library com.donson.refresh_list, written from the app's calls.
 * A ListView with one built-in pull-to-refresh header row (position 0) and a load-more footer.
 */
package com.donson.refresh_list;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public static interface OnRefreshListener {
		void onRefresh();
	}

	public static interface OnLoadListener {
		void onLoad();
	}

	private static final int IDLE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	// wrappers measure to 0 height while their text is GONE (a ListView row can't be GONE)
	private FrameLayout header, footer;
	private TextView headerText, footerText;
	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;
	private ListAdapter data;
	private int state = IDLE;
	private boolean loading;
	private int page = 1, pageCount = 20;
	private float downY = -1;
	private int threshold;
	// last onScroll values: only a real change may start an automatic load
	private int lastFirst = -1, lastTotal = -1;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			updateFooter();
		}

		@Override
		public void onInvalidated() {
			updateFooter();
		}
	};

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		threshold = (int) (60 * density);
		header = new FrameLayout(context);
		headerText = row(context, header, density);
		headerText.setVisibility(View.GONE);
		addHeaderView(header, null, false);
		footer = new FrameLayout(context);
		footerText = row(context, footer, density);
		footerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoad();
			}
		});
		addFooterView(footer, null, false);
		setOnScrollListener(this);
		updateFooter();
	}

	private static TextView row(Context context, FrameLayout wrapper, float density) {
		wrapper.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView t = new TextView(context);
		int pad = (int) (12 * density);
		t.setPadding(pad, pad, pad, pad);
		t.setGravity(Gravity.CENTER);
		wrapper.addView(t, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return t;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
		updateFooter();
	}

	public void setonRefreshListener(OnRefreshListener l) {
		refreshListener = l;
	}

	public void setonLoadListener(OnLoadListener l) {
		loadListener = l;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (data != null) data.unregisterDataSetObserver(observer);
		data = adapter;
		if (data != null) data.registerDataSetObserver(observer);
		super.setAdapter(adapter);
		lastFirst = -1;
		updateFooter();
	}

	/** Ends a refresh (no-op if none runs); page is the last page now shown. */
	public void onRefreshComplete(int page) {
		this.page = page;
		if (state != IDLE) setState(IDLE, 0);
		updateFooter();
	}

	/** Ends a load (no-op if none runs); page is the last page now shown. */
	public void onLoadComplete(int page) {
		this.page = page;
		loading = false;
		updateFooter();
	}

	private int dataCount() {
		return data == null ? 0 : data.getCount();
	}

	private boolean hasMore() {
		int n = dataCount();
		return n > 0 && n >= page * pageCount;
	}

	private void updateFooter() {
		footerText.setVisibility(dataCount() == 0 ? View.GONE : View.VISIBLE);
		footerText.setText(loading ? "正在加载…" : hasMore() ? "加载更多" : "没有更多了");
	}

	private void startLoad() {
		if (loadListener == null || loading || state != IDLE || !hasMore()) return;
		loading = true;
		updateFooter();
		loadListener.onLoad();
	}

	private void setState(int s, int pull) {
		state = s;
		headerText.setVisibility(s == IDLE ? View.GONE : View.VISIBLE);
		headerText.setText(s == PULL ? "下拉刷新" : s == RELEASE ? "松开刷新" : "正在刷新…");
		header.setPadding(0, s == PULL || s == RELEASE ? pull : 0, 0, 0);
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING || loading || refreshListener == null) break;
			if (downY < 0) {
				// DOWN went to a child or the list was not at the top yet
				if (atTop()) downY = ev.getY();
				break;
			}
			int pull = (int) (ev.getY() - downY) / 2;
			if (pull <= 0) {
				if (state != IDLE) setState(IDLE, 0);
			} else {
				setState(pull > threshold ? RELEASE : PULL, pull);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (state == RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				setState(REFRESHING, 0);
				refreshListener.onRefresh();
			} else if (state == PULL || state == RELEASE) {
				setState(IDLE, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		boolean moved = first != lastFirst || total != lastTotal;
		lastFirst = first;
		lastTotal = total;
		if (moved && visible > 0 && first + visible >= total && !loading && hasMore()) {
			// onScroll also runs inside layout: start the load outside of it
			post(new Runnable() {
				@Override
				public void run() {
					startLoad();
				}
			});
		}
	}
}
