/*
 * Runs pull-to-refresh and load-more from its own touch handling. Moves at the top grow the
 * header's layout height, and moves at the end grow the footer's bottom padding. On release, those
 * sizes decide whether to call the listener. While refreshing or loading is set, a second request
 * of that kind is blocked until the owner calls stopRefresh or stopLoadMore. setHeaderState and
 * setFooterState show the normal, ready or loading state. A listener must be set before the user
 * can pull or tap the footer, because it is called without a null check.
 */
package com.brabelio.tv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brabelio.qke.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-down header (xlistview_header) that asks the listener to refresh, and a
 * footer (xlistview_footer) that asks it to load more when pulled up past the end or tapped. The
 * owner ends each with stopRefresh / stopLoadMore; a disabled part is hidden.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** The header and footer follow the finger at this fraction of its move. */
	private static final float DRAG_RATE = 1.8f;
	/** How far (px) the footer must be pulled up before a release loads more. */
	private static final int PULL_LOAD_DELTA = 50;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private IXListViewListener listener;

	private View header;
	private View headerContent;
	private View headerArrow;
	private View headerProgress;
	private TextView headerHint;
	private TextView headerTime;

	private View footer;
	private View footerContent;
	private View footerArrow;
	private View footerProgress;
	private View footerProgressImage;
	private TextView footerHint;

	private boolean refreshEnable = true;
	private boolean loadEnable = true;
	private boolean refreshing;
	private boolean loading;
	/**
	 * -1 means no pull is being measured, and the next move then becomes the starting point.
	 */
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = View.inflate(context, R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// The header root is shown at the height pulled so far: none until the user pulls. ListView
		// takes a height of 0 as none given, so a wrapper gives the root its height.
		LinearLayout headerWrapper = new LinearLayout(context);
		headerWrapper.addView(header, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// The header occupies list position 0, which is why getFirstVisiblePosition() == 0 means
		// the header can be pulled.
		addHeaderView(headerWrapper, null, false);
		setHeaderState(STATE_NORMAL);
		// Shows a last-refresh time even before the first refresh.
		updateTime();

		footer = View.inflate(context, R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerArrow = footer.findViewById(R.id.xlistview_footer_arrow);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerProgressImage = footer.findViewById(R.id.xlistview_footer_progressbar2);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview1);
		// A tap on the footer loads more just as a pull does, behind the same guards.
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// As the last list position, the footer is on screen exactly when getLastVisiblePosition()
		// == getCount() - 1.
		addFooterView(footer, null, false);
		setFooterState(STATE_NORMAL);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		// Only the content is hidden; with refresh disabled, onTouchEvent never grows the header,
		// so it stays at height 0.
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		if (enable) {
			// Re-enabling clears a load that was never stopped, so the footer accepts a new pull
			// at once.
			loading = false;
			footerContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		} else {
			// The footer view stays in the list and can still be tapped, but startLoadMore then
			// returns at once.
			footerContent.setVisibility(View.GONE);
		}
	}

	/** Ends a refresh: hides the header and notes the time. Does nothing when none runs. */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			// Height 0 collapses the header, and the shown time becomes the end of this refresh.
			setHeaderHeight(0);
			setHeaderState(STATE_NORMAL);
			updateTime();
		}
	}

	/** Ends a load-more. Does nothing when none runs. */
	public void stopLoadMore() {
		if (loading) {
			loading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// a row may take the down event, so the pull is measured from here
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getRawY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// When neither method saw the down event, measuring starts at the first move.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			// dy is the distance since the previous event and is positive when the finger moves
			// down the screen.
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header grows only while the top of the list is shown, and from a downward move
			// only unless it is already open, so an upward move on an open header shrinks it.
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || dy > 0)) {
				// A 36 px move adds 20 px of header (36 / 1.8).
				setHeaderHeight(getHeaderHeight() + (int) (dy / DRAG_RATE));
				// The header is ready once it is taller than its content, which is also the height
				// it keeps while refreshing.
				setHeaderState(getHeaderHeight() > headerContent.getHeight() ? STATE_READY
						: STATE_NORMAL);
				// Keeps the list pinned at the top while the header grows, and returning true
				// skips ListView's own scrolling.
				setSelection(0);
				return true;
			}
			if (loadEnable && !loading && getLastVisiblePosition() == getCount() - 1
					&& (footer.getPaddingBottom() > 0 || dy < 0)) {
				// Pulling up gives a negative dy, so subtracting it adds padding: a -90 px move
				// lifts the footer by 50 px.
				setFooterPull(footer.getPaddingBottom() - (int) (dy / DRAG_RATE));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// A header pulled past its content height starts a refresh and settles at that height;
			// a shorter pull just collapses.
			if (!refreshing && getHeaderHeight() > 0) {
				if (refreshEnable && getHeaderHeight() > headerContent.getHeight()) {
					refreshing = true;
					setHeaderState(STATE_LOADING);
					setHeaderHeight(headerContent.getHeight());
					listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			// A release with more than 50 px of lift loads more, and the footer drops back to no
			// padding either way.
			if (footer.getPaddingBottom() > 0) {
				if (footer.getPaddingBottom() > PULL_LOAD_DELTA) {
					startLoadMore();
				}
				// After startLoadMore, loading is already true, so this reset keeps the loading
				// look.
				setFooterPull(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Guards both the tap and the pull, so only one load runs at a time and none runs while
		// load-more is disabled.
		if (!loadEnable || loading) {
			return;
		}
		loading = true;
		setFooterState(STATE_LOADING);
		listener.onLoadMore();
	}

	private int getHeaderHeight() {
		return header.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Heights below zero from an upward drag become 0, which collapses the header.
		header.getLayoutParams().height = Math.max(height, 0);
		header.requestLayout();
	}

	/** The footer is lifted by bottom padding while it is pulled up. */
	private void setFooterPull(int pull) {
		pull = Math.max(pull, 0);
		footer.setPadding(0, 0, 0, pull);
		if (!loading) {
			// While a load runs, a pull only moves the footer and its loading look stays.
			setFooterState(pull > PULL_LOAD_DELTA ? STATE_READY : STATE_NORMAL);
		}
	}

	private void setHeaderState(int state) {
		headerArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// The arrow turns 180 degrees in the ready state to show that a release will refresh.
		headerArrow.setRotation(state == STATE_READY ? 180 : 0);
		headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_NORMAL) {
			headerHint.setText(R.string.xlistview_header_hint_normal);
		} else if (state == STATE_READY) {
			headerHint.setText(R.string.xlistview_header_hint_ready);
		} else {
			headerHint.setText(R.string.xlistview_header_hint_loading);
		}
	}

	private void setFooterState(int state) {
		if (state == STATE_LOADING) {
			footerArrow.setVisibility(View.GONE);
			footerProgress.setVisibility(View.VISIBLE);
			// The spinner animation is restarted on every entry to the loading state and cleared
			// in every other state.
			footerProgressImage.startAnimation(AnimationUtils.loadAnimation(getContext(),
					R.anim.fresh_foot_rote));
			footerHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			footerProgressImage.clearAnimation();
			footerProgress.setVisibility(View.GONE);
			footerArrow.setVisibility(View.VISIBLE);
			// the arrow points up until a release would load
			footerArrow.setRotation(state == STATE_READY ? 0 : 180);
			footerHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	private void updateTime() {
		// Appends the current time as MM-dd HH:mm after the label.
		headerTime.setText(getContext().getString(R.string.xlistview_header_last_time)
				+ new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
	}
}
