/*
 * Runs the base category page with sort id "1" and status "vr_play", hiding both horizontal filter
 * rows before the base setView runs and keeping the base check handling.
 */
package com.brabelio.tv.fragment;

import android.view.View;
import android.widget.RadioGroup;

public class Fragment2 extends BaseFragment {

	@Override
	String getSortId() {
		return "1";
	}
	
	@Override
	public void setView() {
		hscrollView1.setVisibility(View.GONE);
		hscrollView2.setVisibility(View.GONE);
		super.setView();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		super.onCheckedChanged(group, checkedId);
	}

	@Override
	public String getStutas() {
		return "vr_play";
	}
}
