/*
 * Sets up the tab whose sort id is "7". setView hides hscrollView2, keeps eight buttons, sizes
 * each background by the length of its label and then defers to the base setup. Check changes map
 * each button id to a fixed getData argument pair after resetting paging.
 */
package com.brabelio.tv.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brabelio.qke.R;

public class Fragment8 extends BaseFragment {

	@Override
	String getSortId() {
		return "7";
	}

	@Override
	public void setView() {
		hscrollView2.setVisibility(View.GONE);
		// Keeps indexes 0 to 7, which leaves rbutton1 to rbutton8 in the group.
		radioGroup.removeViews(8, radioGroup.getChildCount() - 8);
		rbutton1.setChecked(true);
		rbutton2.setText("新闻");
		rbutton3.setText("搞笑");
		rbutton4.setText("明星");

		rbutton5.setText("校园");
		rbutton6.setText("美妆");
		rbutton7.setText("美食");
		rbutton8.setText("其他");

		// Every child left in the group is cast to RadioButton, so any other view type placed in
		// the group would throw ClassCastException here.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
			// Index 0 is skipped, so the first button keeps its own background. Labels of 2, 3 or
			// 4 characters get matching drawables, and any other length keeps the current one. All
			// seven labels set above are two characters long, so each gets the _two drawable.
			if (i > 0 && rb.getText().length() == 3) {
				rb.setBackgroundResource(R.drawable.search_radio_background_three);
			}
			if (i > 0 && rb.getText().length() == 2) {
				rb.setBackgroundResource(R.drawable.search_radio_background_two);
			}
			if (i > 0 && rb.getText().length() == 4) {
				rb.setBackgroundResource(R.drawable.search_radio_background);
			}
		}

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
			getData(areaId, "57");
			break;
		case R.id.rb3:
			getData(areaId, "56");
			break;
		case R.id.rb4:
			getData(areaId, "55");
			break;
		case R.id.rb5:
			getData(areaId, "54");
			break;
		case R.id.rb6:
			getData(areaId, "53");
			break;
		case R.id.rb7:
			getData(areaId, "52");
			break;
		case R.id.rb8:
			getData(areaId, "51");
			break;
		case R.id.rb1_1:
			getData("", rbId);
			break;
		case R.id.rb2_2:
			getData("555", rbId);
			break;
		case R.id.rb3_3:
			getData("444", rbId);
			break;
		case R.id.rb4_4:
			getData("333", rbId);
			break;
		case R.id.rb5_5:
			getData("222", rbId);
			break;
		case R.id.rb6_6:
			getData("111", rbId);
			break;
		default:
			break;
		}
	}
}
