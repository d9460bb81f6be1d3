/*
 * Category page with sort id "3": it keeps the first 14 buttons of radioGroup, relabels buttons
 * 2–14 with genre names, picks each background by label length and then lets the base setView run.
 * Each check resets limitPage and calls getData. Buttons rb1–rb14 keep areaId and send "", then
 * "113" down to "110", then "19" down to "11". Buttons rb1_1–rb6_6 keep rbId and send "" then
 * "55", "44", "33", "22", "11". getRbId gives "113", the value that rb2 sends.
 */
package com.brabelio.tv.fragment;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brabelio.qke.R;

public class Fragment4 extends BaseFragment {

	@Override
	String getSortId() {
		return "3";
	}
	@Override
	public void setView() {
		// removeViews(14, count − 14) keeps children 0–13; with exactly 14 children it removes
		// nothing.
		radioGroup.removeViews(14, radioGroup.getChildCount() - 14);
		rbutton2.setText("热门");
		rbutton3.setText("偶像");
		rbutton4.setText("爱情");
		rbutton5.setText("古装");
		rbutton6.setText("都市");
		rbutton7.setText("宫廷");
		rbutton8.setText("武侠");
		rbutton9.setText("仙侠");
		rbutton10.setText("悬疑");
		rbutton11.setText("军旅");
		rbutton12.setText("历史");
		rbutton13.setText("家庭");
		rbutton14.setText("其他");
		// Labels of 2, 3 or 4 characters each get their own drawable; child 0, and any other
		// length, keeps its own background. Every label set above has two characters, so all of
		// them get the two-character drawable.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			RadioButton rbutton=(RadioButton) radioGroup.getChildAt(i);
			if(i>0&&rbutton.getText().length()==3){
			rbutton.setBackgroundResource(R.drawable.search_radio_background_three);
			}
			if(i>0&&rbutton.getText().length()==2){
				rbutton.setBackgroundResource(R.drawable.search_radio_background_two);
				}
			if(i>0&&rbutton.getText().length()==4){
				rbutton.setBackgroundResource(R.drawable.search_radio_background);
				}
		}
		super.setView();
	}
	
	@Override
	public String getRbId() {
		return "113";
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Resetting the page makes a new filter load from the start rather than appending.
		limitPage=1;
		switch (checkedId) {
		case R.id.rb1:
			getData(areaId, "");
			break;
		case R.id.rb2:
			getData(areaId, "113");
			break;
		case R.id.rb3:
			getData(areaId, "112");
			break;
		case R.id.rb4:
			getData(areaId, "111");
			break;
		case R.id.rb5:
			getData(areaId, "110");
			break;
		case R.id.rb6:
			getData(areaId, "19");
			break;
		case R.id.rb7:
			getData(areaId, "18");
			break;
		case R.id.rb8:
			getData(areaId, "17");
			break;
		case R.id.rb9:
			getData(areaId, "16");
			break;
		case R.id.rb10:
			getData(areaId, "15");
			break;
		case R.id.rb11:
			getData(areaId, "14");
			break;
		case R.id.rb12:
			getData(areaId, "13");
			break;
		case R.id.rb13:
			getData(areaId, "12");
			break;
		case R.id.rb14:
			getData(areaId, "11");
			break;

		case R.id.rb1_1:
			getData("", rbId);
			break;
		case R.id.rb2_2:
			getData("55", rbId);
			break;
		case R.id.rb3_3:
			getData("44", rbId);
			break;
		case R.id.rb4_4:
			getData("33", rbId);
			break;
		case R.id.rb5_5:
			getData("22", rbId);
			break;
		case R.id.rb6_6:
			getData("11", rbId);
			break;
		default:
			break;
		}
		
	}
	@Override
	public String getStutas() {
		return "three";
	}
}
