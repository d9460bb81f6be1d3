/*
 * Only adapts MidPlayRoot results to the parent's list constructor, and inherits all drawing.
 */
package com.brabelio.tv.adapter;

import android.content.Context;

import com.brabelio.tv.bean.MidPlayRoot;

import java.util.List;

/**
 * Full episode grid of a TV series on the detail page, as LetvGridAdapter: one cell per entry of
 * the first result's mmsIdList (none when it is null, which MidPlayActivity allows).
 */
public class MidPlayGridAdapter extends LetvGridAdapter {
	/**
	 * Needs a non-empty result list, because entry 0 is read.
	 */
	public MidPlayGridAdapter(Context context, List<MidPlayRoot.Result> result, int position) {
		super(context, position, result.get(0).getMmsIdList());
	}
}
