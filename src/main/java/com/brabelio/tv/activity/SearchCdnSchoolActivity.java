/*
 * Lets the user look up whether a school has the V6/CDN service open. All school names come from a
 * comma-separated assets string. The open ones come from a mytv/school/cdn request, which also
 * fills the hot list. Typing filters the full list. Tapping a name in either list, or pressing
 * search, checks that name against the open list and shows one of two result panels. show keeps
 * exactly one of the four panels visible, and check needs the server list to have arrived.
 */
package com.brabelio.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.http.HttpBase;
import com.brabelio.tv.http.HttpFinal;
import com.brabelio.tv.utils.GMZSharedPreference;
import com.brabelio.tv.utils.OtherTools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * 免流量学校查询：学校是否已开通免流量（V6/CDN）服务
 */
public class SearchCdnSchoolActivity extends Activity implements View.OnClickListener {
	private EditText search_edit;
	private RelativeLayout remen_rl;
	private ListView notes_list;
	private RelativeLayout school_open_rl;
	private RelativeLayout school_unopen_rl;
	private TextView school_open_tv2;
	private TextView school_unopen_tv3;

	/** 全部学校（assets） */
	private List<String> schools;
	/** 已开通免流量服务的学校（服务器）；未取到时为 null */
	private List<String> openSchools;
	private SchoolAdapter searchAdapter;
	private String searchword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_cdn_school);
		// Arrays.asList gives a fixed-size list backed by the split array, and it is only ever
		// read.
		schools = Arrays.asList(OtherTools.getFromAssets(this).split(","));

		findViewById(R.id.back_iv).setOnClickListener(this);
		findViewById(R.id.search_edt_delete).setOnClickListener(this);
		findViewById(R.id.search_iv).setOnClickListener(this);
		remen_rl = (RelativeLayout) findViewById(R.id.remen_rl);
		notes_list = (ListView) findViewById(R.id.notes_list);
		// One adapter serves every search; setList swaps the list it shows.
		searchAdapter = new SchoolAdapter();
		notes_list.setAdapter(searchAdapter);
		notes_list.setOnItemClickListener(itemClick);
		ListView remen_listview = (ListView) findViewById(R.id.remen_listview);
		// Both lists share one click handler, which reads the name from whichever adapter was
		// tapped.
		remen_listview.setOnItemClickListener(itemClick);

		school_open_rl = (RelativeLayout) findViewById(R.id.school_open_rl);
		school_open_rl.setBackgroundResource(R.drawable.search_cdn_true_bg);
		ImageView school_open_iv = (ImageView) findViewById(R.id.school_open_iv);
		school_open_iv.setImageResource(R.drawable.search_cdn_true_back);
		school_open_iv.setOnClickListener(this);
		school_open_tv2 = (TextView) findViewById(R.id.school_open_tv2);
		school_unopen_rl = (RelativeLayout) findViewById(R.id.school_unopen_rl);
		school_unopen_rl.setBackgroundResource(R.drawable.search_cdn_false_bg);
		ImageView school_unopen_iv = (ImageView) findViewById(R.id.school_unopen_iv);
		school_unopen_iv.setImageResource(R.drawable.search_cdn_false_back);
		school_unopen_iv.setOnClickListener(this);
		school_unopen_tv3 = (TextView) findViewById(R.id.school_unopen_tv3);
		TextView school_unopen_tv4 = (TextView) findViewById(R.id.school_unopen_tv4);
		school_unopen_tv4.setBackgroundResource(R.drawable.search_cdn_false_advice);
		school_unopen_tv4.setOnClickListener(this);

		search_edit = (EditText) findViewById(R.id.title_bar_title);
		search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The trimmed word is kept in searchword so getView can highlight the matching
				// characters.
				searchword = s.toString().trim();
				// For example, typing ab keeps every name that contains an a and a b. Clearing the
				// box goes back to the hot list.
				if (searchword.length() > 0) {
					searchAdapter.setList(filter(searchword));
					show(notes_list);
				} else {
					show(remen_rl);
				}
			}
		});
		show(remen_rl);
		// The hot list stays empty until the reply arrives.
		getOpenSchools(remen_listview);
	}

	/**
	 * 已开通学校：GET mytv/school/cdn → result [{school_name}]，同时作为热门列表
	 */
	private void getOpenSchools(final ListView remen_listview) {
		HttpFinal http = new HttpFinal(this, "mytv/school/cdn");
		http.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSuccess(String json) {
				CdnSchoolRoot root = null;
				try {
					root = new Gson().fromJson(json, CdnSchoolRoot.class);
				} catch (Exception e) {
					Log.e("SearchCdnSchoolActivity", "Exception==" + e.toString());
				}
				// Only a success of "1" with a result list fills openSchools. Otherwise it stays
				// null, and check asks the user to check the network.
				if (root != null && "1".equals(root.success) && root.result != null) {
					openSchools = new ArrayList<String>();
					for (CdnSchoolRoot.School school : root.result) {
						openSchools.add(school.school_name);
					}
					SchoolAdapter remenAdapter = new SchoolAdapter();
					remenAdapter.setList(openSchools);
					remen_listview.setAdapter(remenAdapter);
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
			}
		});
	}

	/** 名称含有关键词的每一个字即算匹配（同 SearchSchoolActivity） */
	private List<String> filter(String keywords) {
		List<String> found = new ArrayList<String>();
		for (String school : schools) {
			// Each character of the keyword must appear somewhere in the name, in any order, and
			// repeats are not counted. For example, aa matches any name with a single a.
			boolean match = true;
			for (char ch : keywords.toCharArray()) {
				if (school.indexOf(ch) < 0) {
					match = false;
					break;
				}
			}
			if (match) {
				found.add(school);
			}
		}
		return found;
	}

	/** 显示查询结果：已开通或未开通 */
	private void check(String school) {
		// Null means the server list has not arrived or the request failed.
		if (openSchools == null) {
			OtherTools.ShowToast(this, "请检查网络");
			return;
		}
		// This is an exact match: a typed word must equal an open school's full name, so a part of
		// the name shows as not open.
		if (openSchools.contains(school)) {
			school_open_tv2.setText(school);
			show(school_open_rl);
		} else {
			school_unopen_tv3.setText(school);
			show(school_unopen_rl);
		}
	}

	/** 列表、热门和两个结果面板同时只显示一个 */
	private void show(View panel) {
		remen_rl.setVisibility(panel == remen_rl ? View.VISIBLE : View.GONE);
		notes_list.setVisibility(panel == notes_list ? View.VISIBLE : View.GONE);
		school_open_rl.setVisibility(panel == school_open_rl ? View.VISIBLE : View.GONE);
		school_unopen_rl.setVisibility(panel == school_unopen_rl ? View.VISIBLE : View.GONE);
	}

	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter's item is the school name, so the hot list and the search list act the
			// same.
			check((String) parent.getAdapter().getItem(position));
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.search_edt_delete:
			search_edit.setText("");
			break;
		case R.id.search_iv:
			// The typed word is checked as it is, not against the filtered list.
			String word = search_edit.getText().toString().trim();
			if (word.length() > 0) {
				check(word);
			}
			break;
		case R.id.school_open_iv:
		case R.id.school_unopen_iv:
			// 返回查询
			search_edit.setText("");
			show(remen_rl);
			break;
		case R.id.school_unopen_tv4:
			// 建议开通：意见反馈，需登录
			if (GMZSharedPreference.getToken(this).length() > 0) {
				startActivity(new Intent(this, FeedBackActivity.class));
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		}
	}

	class SchoolAdapter extends BaseAdapter {
		private List<String> list = new ArrayList<String>();

		void setList(List<String> list) {
			// Keeps the caller's list itself rather than a copy, so that list is what gets shown.
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(SearchCdnSchoolActivity.this, R.layout.search_school_item, null);
			}
			String name = list.get(position);
			SpannableStringBuilder builder = new SpannableStringBuilder(name);
			// searchword is null before any typing, so the hot list first shows without
			// highlights. After typing, both lists highlight the word.
			if (searchword != null) {
				for (char ch : searchword.toCharArray()) {
					// Only the first occurrence of each character is coloured; for example,
					// keyword a in banana colours index 1 only.
					int star = name.indexOf(ch);
					if (star >= 0) {
						builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorFF9100)),
								star, star + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
			((TextView) convertView.findViewById(R.id.school_name)).setText(builder);
			return convertView;
		}
	}

	/** mytv/school/cdn 的返回 */
	static class CdnSchoolRoot {
		/**
		 * Compared with "1" in getOpenSchools.
		 */
		String success;
		List<School> result;

		static class School {
			String school_name;
		}
	}

	/**
	 * A message with what 1 ends the whole process; any other value is ignored.
	 */
	public Handler handler_v6v4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void showDialog() {
		OtherTools.showDialog(SearchCdnSchoolActivity.this, "提示", "网络环境改变，继续浏览可能会消耗流量，是否继续？",
				handler_v6v4, "继续，我是壕", "退出应用");
	}
}
