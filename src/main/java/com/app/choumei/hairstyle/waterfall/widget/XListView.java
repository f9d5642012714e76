/*
 * Adds pull-to-refresh and load-more to the two-column list. A header at position 0 grows with a
 * downward drag that starts at the top of the list. Half the finger travel becomes its top
 * padding, and dragging past a threshold of 60dp of padding and releasing calls `onRefresh`. A
 * footer text asks for more; tapping it, or scrolling so that the last row is visible, calls
 * `onLoadMore` through `startLoadMore`. The `state` and `loading` flags block overlapping work: a
 * refresh or load in progress stops new pulls and loads. Only `stopRefresh` and `stopLoadMore`,
 * called by the listener's owner, clear them.
 */
package com.app.choumei.hairstyle.waterfall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * 瀑布流列表：下拉刷新的表头（位置0，显示上次刷新时间）和加载更多的表尾（滑到底或点击）
 */
public class XListView extends PLA_AdapterView<ListAdapter> implements AbsListView.OnScrollListener {

	public static interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * State flow: IDLE → PULL ↔ RELEASE while dragging, RELEASE → REFRESHING on release, and back
	 * to IDLE through `stopRefresh` or an aborted drag.
	 */
	private static final int IDLE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private FrameLayout header, footer;
	private LinearLayout headerContent;
	private TextView headerText, headerTime, footerText;
	private IXListViewListener listener;
	private boolean pullLoadEnable;
	/**
	 * Set only by `startLoadMore` and cleared by both stop methods. While it is true, drags are
	 * ignored and no further load starts.
	 */
	private boolean loading;
	private int state = IDLE;
	/**
	 * -1 means no drag start is recorded; a start is taken only while the list is at its top.
	 */
	private float downY = -1;
	private int threshold;
	/**
	 * These are the last values seen by `onScroll`. -1 makes the next call count as a move.
	 */
	private int lastFirst = -1, lastTotal = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// At density 2 the threshold is 120px of padding, which takes a 240px finger drag because
		// the pull is halved.
		threshold = (int) (60 * density);
		int pad = (int) (12 * density);
		header = new FrameLayout(context);
		header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		headerContent.setPadding(pad, pad, pad, pad);
		headerText = new TextView(context);
		headerTime = new TextView(context);
		headerContent.addView(headerText);
		headerContent.addView(headerTime);
		// With its content gone and padding 0, the header row takes no height at rest.
		headerContent.setVisibility(View.GONE);
		header.addView(headerContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Added in the constructor, before any adapter, as a non-selectable row. It makes
		// `getHeaderViewsCount` at least 1, so click positions from the parent start at 1 for the
		// first item.
		addHeaderView(header, null, false);
		footer = new FrameLayout(context);
		footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setPadding(pad, pad, pad, pad);
		// Only the footer's text reacts to taps; `startLoadMore` applies the same guards as for
		// scrolling.
		footerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(footerText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
		setOnScrollListener(this);
		// `pullLoadEnable` starts false, so the footer text is hidden until
		// `setPullLoadEnable(true)`.
		updateFooter();
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/** 是否可以加载更多（显示表尾） */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		updateFooter();
	}

	public void setRefreshTime(String time) {
		headerTime.setText("上次刷新：" + time);
	}

	/**
	 * Also clears `loading`, so one call ends either kind of work. Setting IDLE hides the header
	 * again and zeroes its padding.
	 */
	public void stopRefresh() {
		loading = false;
		updateFooter();
		if (state != IDLE) {
			setState(IDLE, 0);
		}
	}

	public void stopLoadMore() {
		loading = false;
		updateFooter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// A new adapter may yield the same first/total values, so the reset makes the next
		// `onScroll` count as moved and able to load more.
		lastFirst = -1;
	}

	private void updateFooter() {
		footerText.setVisibility(pullLoadEnable ? View.VISIBLE : View.GONE);
		footerText.setText(loading ? "正在加载…" : "查看更多");
	}

	private void startLoadMore() {
		// Loading needs a listener, footer enabled, no load running, no pull or refresh under way,
		// and at least one item. This means an empty list never asks for more; it must be filled
		// by a refresh.
		if (listener == null || !pullLoadEnable || loading || state != IDLE || getItemsAdapter().getCount() == 0) {
			return;
		}
		loading = true;
		updateFooter();
		listener.onLoadMore();
	}

	private void setState(int s, int pull) {
		state = s;
		headerContent.setVisibility(s == IDLE ? View.GONE : View.VISIBLE);
		headerText.setText(s == PULL ? "下拉刷新" : s == RELEASE ? "松开刷新" : "正在刷新…");
		// Padding follows the pull only while dragging; REFRESHING and IDLE use 0, so a refreshing
		// header shows its text at natural height.
		header.setPadding(0, s == PULL || s == RELEASE ? pull : 0, 0, 0);
	}

	private boolean atTop() {
		// At the top means the header row is first and its top is not scrolled above the list's
		// padding; an empty list counts as at the top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A drag counts only if it starts at the top; otherwise a later MOVE records the start
			// once the list reaches the top.
			downY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING || loading || listener == null) {
				break;
			}
			if (downY < 0) {
				if (atTop()) {
					downY = ev.getY();
				}
				break;
			}
			// Half the finger travel: at density 2, a 200px drag gives 100, which is PULL; 260px
			// gives 130, which is RELEASE. Dragging back above the start returns to IDLE.
			int pull = (int) (ev.getY() - downY) / 2;
			if (pull <= 0) {
				if (state != IDLE) {
					setState(IDLE, 0);
				}
			} else {
				setState(pull > threshold ? RELEASE : PULL, pull);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			// Only a real ACTION_UP past the threshold refreshes; ACTION_CANCEL, or an UP while in
			// PULL, drops back to IDLE.
			if (state == RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				setState(REFRESHING, 0);
				listener.onRefresh();
			} else if (state == PULL || state == RELEASE) {
				setState(IDLE, 0);
			}
			break;
		}
		// The event always reaches ListView as well, so the list keeps scrolling during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// `onScroll` can repeat with unchanged values; requiring a change keeps one bottom arrival
		// from triggering a load repeatedly.
		boolean moved = first != lastFirst || total != lastTotal;
		lastFirst = first;
		lastTotal = total;
		// `total` counts the header and footer rows: first 4 plus 3 visible against 7 rows means
		// the footer is on screen.
		if (moved && visible > 0 && first + visible >= total && pullLoadEnable && !loading) {
			// onScroll 也在布局中调用：在布局之后开始加载
			post(new Runnable() {
				@Override
				public void run() {
					startLoadMore();
				}
			});
		}
	}
}
