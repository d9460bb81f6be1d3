/*
 * Arbitrates each gesture through the parent's requestDisallowInterceptTouchEvent. On down it
 * stops every ancestor from intercepting. On a move it lets them take over once the finger has
 * travelled further vertically than horizontally since the down point.
 */
package com.brabelio.tv.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner pager that sits in a list header inside the home pager: it keeps a horizontal swipe for
 * itself and leaves a mostly vertical one to the list.
 */
public class MyViewPager extends ViewPager {

	private float downX;
	private float downY;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Without this, an ancestor could claim the gesture before this pager sees any
			// horizontal motion.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Distances are measured from the down point, not from the last move: dx 10 with dy 30
			// hands the gesture back, while dx 30 with dy 10 keeps it. Once handed back, the
			// gesture is not reclaimed until the next down.
			if (Math.abs(ev.getX() - downX) < Math.abs(ev.getY() - downY)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
