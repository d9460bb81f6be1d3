/*
 * A ViewPager subclass with no behaviour of its own, so paging and the check for child scrollers
 * are entirely ViewPager's.
 */
package com.brabelio.tv.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The home screen's tab pager. Swiping moves between tabs; a page's own horizontal scrollers (the
 * banner, the filter rows) get their swipes first through ViewPager's usual check.
 */
public class MyViewPager2 extends ViewPager {

	public MyViewPager2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
