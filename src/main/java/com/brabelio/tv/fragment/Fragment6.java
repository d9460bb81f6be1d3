/*
 * Category page with sort id "5": it drops the third child of radioGroup_1, keeps the first 9
 * buttons of radioGroup, relabels buttons 2–9 and sizes their backgrounds by label length before
 * the base setView. Each check resets limitPage and calls getData. Buttons rb1–rb9 keep areaId and
 * send "" then "38" down to "31". The rb*_* buttons keep rbId and send "", "4444", "3333", "2222"
 * or "1111". getRbId gives "38", matching rb2.
 */
package com.brabelio.tv.fragment;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brabelio.qke.R;

public class Fragment6 extends BaseFragment {

	@Override
	String getSortId() {
		return "5";
	}
	@Override
	public void setView() {
		radioGroup_1.removeViewAt(2);
		// Keeps children 0–8.
		radioGroup.removeViews(9, radioGroup.getChildCount() - 9);
		rbutton2.setText("热门");
		rbutton3.setText("热血");
		rbutton4.setText("竞技");
		rbutton5.setText("校园");
		rbutton6.setText("物语");
		rbutton7.setText("魔幻");
		rbutton8.setText("搞笑");
		rbutton9.setText("MDA");
		// "MDA" has 3 characters and gets the _three drawable; the other labels have 2 characters
		// and get _two.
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
		return "38";
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		limitPage=1;
		// rb3_3 has no case and falls to default, so checking it loads nothing.
		switch (checkedId) {
		case R.id.rb1:
			getData(areaId, "");
			break;
		case R.id.rb2:
			getData(areaId, "38");
			break;
		case R.id.rb3:
			getData(areaId, "37");
			break;
		case R.id.rb4:
			getData(areaId, "36");
			break;
		case R.id.rb5:
			getData(areaId, "35");
			break;
		case R.id.rb6:
			getData(areaId, "34");
			break;
		case R.id.rb7:
			getData(areaId, "33");
			break;
		case R.id.rb8:
			getData(areaId, "32");
			break;
		case R.id.rb9:
			getData(areaId, "31");
			break;

		case R.id.rb1_1:
			getData("", rbId);
			break;
		case R.id.rb2_2:
			getData("4444", rbId);
			break;
		case R.id.rb4_4:
			getData("3333", rbId);
			break;
		case R.id.rb5_5:
			getData("2222", rbId);
			break;
		case R.id.rb6_6:
			getData("1111", rbId);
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
