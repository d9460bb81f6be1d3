/*
 * Sets up the tab whose sort id is "8". It hides radioGroup_1, keeps two buttons in the main
 * group, labels the second one and reloads through getData when the choice changes.
 */
package com.brabelio.tv.fragment;

import android.view.View;
import android.widget.RadioGroup;

import com.brabelio.qke.R;

public class Fragment9 extends BaseFragment {

	@Override
	String getSortId() {
		return "8";
	}

	@Override
	public void setView() {
		radioGroup_1.setVisibility(View.GONE);
		// Keeps indexes 0 and 1 only, so rbutton1 and rbutton2 stay visible.
		radioGroup.removeViews(2, radioGroup.getChildCount() - 2);
		rbutton1.setChecked(true);
		rbutton2.setText("CCTV");
		rbutton2.setBackgroundResource(R.drawable.search_radio_background);
		super.setView();
	}

	@Override
	public String getRbId() {
		return "";
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Paging restarts at 1 before every reload.
		limitPage = 1;
		switch (checkedId) {
		case R.id.rb1:
			getData(areaId, "");
			break;
		case R.id.rb2:
			getData(areaId, "61");
			break;
		case R.id.rb3:
			getData(areaId, "62");
			break;
		case R.id.rb4:
			getData(areaId, "61");
			break;
		default:
			break;
		}
	}

}
