/*
 * Sets up the tab whose sort id is "6". setView keeps the first four buttons of the inherited
 * radio group, relabels and restyles three of them, and then runs the base setup. Each later check
 * change resets paging and calls getData with a filter pair chosen by button id.
 */
package com.brabelio.tv.fragment;

import android.widget.RadioGroup;

import com.brabelio.qke.R;

public class Fragment7 extends BaseFragment {

	@Override
	String getSortId() {
		return "6";
	}

	@Override
	public void setView() {
		// Keeps children 0 to 3. With ten buttons, removeViews(4, 6) drops indexes 4 to 9.
		radioGroup.removeViews(4, radioGroup.getChildCount() - 4);
		rbutton1.setChecked(true);
		rbutton2.setText("LIVE");
		rbutton3.setText("MV");
		rbutton4.setText("资讯");

		rbutton3.setBackgroundResource(R.drawable.search_radio_background_two);
		rbutton2.setBackgroundResource(R.drawable.search_radio_background_two);
		rbutton4.setBackgroundResource(R.drawable.search_radio_background_two);

		super.setView();
	}

	@Override
	public String getRbId() {
		return "";
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Paging restarts at 1 on every switch, so a new filter does not carry over an earlier
		// page count.
		limitPage = 1;
		switch (checkedId) {
		case R.id.rb1:
			getData(areaId, "");
			break;
		case R.id.rb2:
			getData(areaId, "43");
			break;
		case R.id.rb3:
			getData(areaId, "42");
			break;
		case R.id.rb4:
			getData(areaId, "41");
			break;
		case R.id.rb1_1:
			// From here down, the _x buttons pass a fixed first argument together with the current
			// rbId, instead of the current areaId.
			getData("", rbId);
			break;
		case R.id.rb2_2:
			getData("55555", rbId);
			break;
		case R.id.rb3_3:
			getData("4444", rbId);
			break;
		case R.id.rb4_4:
			getData("33333", rbId);
			break;
		case R.id.rb5_5:
			getData("22222", rbId);
			break;
		case R.id.rb6_6:
			getData("11111", rbId);
			break;
		default:
			break;
		}
	}

}
