/*
 * Category page with sort id "4": it keeps the first 15 buttons of radioGroup, relabels buttons
 * 2–15 with genre names, sizes their backgrounds by label length and then runs the base setView.
 * Each check resets limitPage and calls getData. Buttons rb1–rb15 keep areaId and send "", then
 * "214" down to "210", then "29" down to "21". Buttons rb1_1–rb6_6 keep rbId and send "" then
 * "555" down to "111" in steps of one digit pattern. getRbId gives "214", matching rb2.
 */
package com.brabelio.tv.fragment;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brabelio.qke.R;

public class Fragment5 extends BaseFragment {

	@Override
	String getSortId() {
		return "4";
	}
	@Override
	public void setView() {
		// Keeps children 0–14 and removes the rest.
		radioGroup.removeViews(15, radioGroup.getChildCount() - 15);
		rbutton2.setText("热门");
		rbutton3.setText("动作冒险");
		rbutton4.setText("动画");
		rbutton5.setText("喜剧");
		rbutton6.setText("爱情");
		rbutton7.setText("武侠");
		rbutton8.setText("科幻");
		rbutton9.setText("悬疑推理");
		rbutton10.setText("剧情");
		rbutton11.setText("经典");
		rbutton12.setText("恐怖");
		rbutton13.setText("伦理");
		rbutton14.setText("纪录片");
		rbutton15.setText("其他");
		// The labels here mix lengths: "动作冒险" and "悬疑推理" have 4 characters and get
		// search_radio_background, "纪录片" has 3 and gets the _three drawable, and the rest have 2
		// and get _two. Child 0 is skipped.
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
		return "214";
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every filter change restarts paging from page 1.
		limitPage=1;
		switch (checkedId) {
		case R.id.rb1:
			getData(areaId, "");
			break;
		case R.id.rb2:
			getData(areaId, "214");
			break;
		case R.id.rb3:
			getData(areaId, "213");
			break;
		case R.id.rb4:
			getData(areaId, "212");
			break;
		case R.id.rb5:
			getData(areaId, "211");
			break;
		case R.id.rb6:
			getData(areaId, "210");
			break;
		case R.id.rb7:
			getData(areaId, "29");
			break;
		case R.id.rb8:
			getData(areaId, "28");
			break;
		case R.id.rb9:
			getData(areaId, "27");
			break;
		case R.id.rb10:
			getData(areaId, "26");
			break;
		case R.id.rb11:
			getData(areaId, "25");
			break;
		case R.id.rb12:
			getData(areaId, "24");
			break;
		case R.id.rb13:
			getData(areaId, "23");
			break;
		case R.id.rb14:
			getData(areaId, "22");
			break;
		case R.id.rb15:
			getData(areaId, "21");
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
	@Override
	public String getStutas() {
		return "three";
	}
}
