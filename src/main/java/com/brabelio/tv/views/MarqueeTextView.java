/*
 * The constructor sets single-line marquee mode, and overriding isFocused lets the scroll start
 * even while another view holds the focus.
 */
package com.brabelio.tv.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line TextView that scrolls a title too long to fit, without needing the focus.
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A limit of -1 repeats the scroll without end.
		setMarqueeRepeatLimit(-1);
	}

	/** A marquee runs only in a focused view, so this one always says it is. */
	@Override
	public boolean isFocused() {
		return true;
	}
}
