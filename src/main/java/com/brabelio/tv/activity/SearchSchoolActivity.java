/*
 * Lets the user pick a school from a comma-separated list read from assets, narrowing a ListView
 * as text is typed and returning the chosen name to the calling activity. The text watcher
 * switches between the default panel (remen_rl), the result list and the empty-result panel, and
 * passes the trimmed text to MyAdapter.filter, which replaces the adapter's shown rows. getView
 * then tints the typed characters inside each row. Every exit (back key, back icon or a row tap)
 * hides the keyboard and finishes with result code 25; only a row tap adds the "search_school"
 * extra.
 */
package com.brabelio.tv.activity;

import android.app.Activity;
import android.content.Context;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabelio.qke.R;
import com.brabelio.tv.utils.OtherTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchSchoolActivity extends Activity implements View.OnClickListener {
	private EditText search_edit;
	private View delete_edit;
	private ImageView back;
	private RelativeLayout null_school_rl;
	private ImageView null_school_iv;
	MyAdapter myAdapter;
	RelativeLayout remen_rl;
	
	List<String> list = new ArrayList<String>();

	private ListView listView;
	private TextView school_qk;
	/**
	 * Last non-empty trimmed query, written by the text watcher and read by getView for
	 * highlighting; it keeps its old value when the field is emptied.
	 */
	String searchword;
	private InputMethodManager imm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_school);
		//初始化键盘
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initview();
	}

	private void initview() {
		// Splitting on "," turns "A,B,C" into three entries; split always returns at least one
		// element, so schools[0] exists even for text with no comma.
		String[] schools = OtherTools.getFromAssets(this).split(",");
		Log.e("schoollllllll", schools[0]);
		// Arrays.asList gives a fixed-size list backed by the array; the adapter keeps it as its
		// full list, and filter only copies from it, never changes it.
		list = Arrays.asList(schools);

		remen_rl = (RelativeLayout) findViewById(R.id.remen_rl);
		ImageView imageView = (ImageView) findViewById(R.id.remen_iv_bg);
		imageView.setBackgroundResource(R.drawable.search_school_default_bg);
		listView = (ListView) findViewById(R.id.notes_list);
		myAdapter = new MyAdapter(list);
		listView.setAdapter(myAdapter);
		search_edit = (EditText) findViewById(R.id.title_bar_title);
		delete_edit = findViewById(R.id.search_edt_delete);
		delete_edit.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back_iv);
		back.setOnClickListener(this);
		school_qk = (TextView) findViewById(R.id.school_qk);
		null_school_rl = (RelativeLayout) findViewById(R.id.null_school_rl);
		null_school_iv = (ImageView) findViewById(R.id.null_school_iv);
		// 给searchEdit添加监听器TextChangedListener，当文本发生变化时调用接口。
		search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.e("=================", "onTextChanged is called!");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimming makes whitespace-only input count as empty, which brings back the
				// default panel.
				if (search_edit.getText().toString().trim().length() > 0) {
					listView.setVisibility(View.VISIBLE);
					remen_rl.setVisibility(View.GONE);
					null_school_rl.setVisibility(View.GONE);
					searchword = search_edit.getText().toString().trim();
					// filter sets the panel visibility again, so when nothing matches it hides the
					// list that was just shown above.
					myAdapter.filter(searchword);
				} else {
					remen_rl.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					null_school_rl.setVisibility(View.GONE);
				}

			}
		});
	}

	/**
	 * The back key is handled like the back icon; false is returned for every key, including keys
	 * other than back, which are left unhandled here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (imm != null) {
				imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
			}
			Intent intent = new Intent();
			// Result code 25 with an empty intent; the caller can tell that nothing was picked
			// because the "search_school" extra is absent.
			setResult(25, intent);
			finish();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			if (imm != null) {
				imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
			}
			Intent intent = new Intent();
			setResult(25, intent);
			finish();
			break;
		case R.id.search_edt_delete:
			// Clearing the text fires afterTextChanged with empty input, which restores the
			// default panel.
			search_edit.setText("");
			break;
		}
	}

	/**
	 * Stored as the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView school_name;
	}

	/**
	 * mWholeArrayList keeps the full list, mArrayList is what getCount and getView show, and
	 * mFilteredArrayList is a buffer that filter reuses. After a filter finds matches, mArrayList
	 * and the buffer are the same object, so the next filter call rewrites the shown rows in
	 * place.
	 */
	public class MyAdapter extends BaseAdapter {
		private List<String> mArrayList;
		private List<String> mWholeArrayList;// 用来保存原始数据的备份数组（全局变量）
		private List<String> mFilteredArrayList;// 过滤后的数据

		public MyAdapter(List<String> arrayList) {
			this.mArrayList = arrayList;
			this.mWholeArrayList = arrayList;
			mFilteredArrayList = new ArrayList<String>();
		}

		// 设置当前显示的数据
		public void setlist(List<String> list) {
			mArrayList = list;
		}

		@Override
		public int getCount() {
			// A null or empty shown list gives 0 rows.
			return (null != mArrayList && mArrayList.size() > 0) ? mArrayList
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder viewHolder = null;

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(SearchSchoolActivity.this,
						R.layout.search_school_item, null);
				viewHolder.school_name = (TextView) convertView
						.findViewById(R.id.school_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// For each query character, indexOf finds its first occurrence in the row and a
			// one-character span tints it. For example, query "ab" on row "cab" tints index 1 to 2
			// and index 2 to 3. A character repeated in the query tints the same position twice.
			SpannableStringBuilder builder = new SpannableStringBuilder(
					mArrayList.get(position));
			if (searchword != null && searchword.length() > 0) {
				char[] chs = searchword.toCharArray();
				for (int j = 0; j < chs.length; j++) {
					int star = mArrayList.get(position).indexOf(
							String.valueOf(chs[j]));
					int end = star + 1;
					ForegroundColorSpan redSpan = new ForegroundColorSpan(
							getResources().getColor(R.color.colorFF9100));
					builder.setSpan(redSpan, star, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				viewHolder.school_name.setText(builder);
			}
			// The listener is set again on every bind so that the captured position matches the
			// row now shown, even when the view is recycled.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (imm != null) {
						imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
					}
					Intent intent = new Intent();
					intent.putExtra("search_school", mArrayList.get(position));
					setResult(25, intent);
					finish();
				}
			});
			return convertView;
		}

		/**
		 * 根据传进来的CharSequence查找list中相符的数据
		 * 
		 * @param keywords
		 *            EditText的text值
		 */
		public void filter(String keywords) {
			// Each character narrows the survivors of the previous pass, so order and adjacency
			// don't matter and matching is case-sensitive. For example, "ab" over
			// ["ab","ba","ac"]: the pass for 'a' keeps all three, and the pass for 'b' keeps "ab"
			// and "ba".
			mFilteredArrayList.clear();
			char[] chs = keywords.toCharArray();
			int Arraylength = mWholeArrayList.size();
			List<String> mWholeArrayList_temp = new ArrayList<String>();
			mWholeArrayList_temp.addAll(mWholeArrayList);
			System.out.println(mWholeArrayList_temp.size() + "");
			for (int j = 0; j < chs.length; j++) {
				mFilteredArrayList.clear();
				for (int i = 0; i < Arraylength; i++) {
					if (mWholeArrayList_temp.get(i).contains(
							String.valueOf(chs[j]))) {
						mFilteredArrayList.add(mWholeArrayList_temp.get(i));
					}
				}
				mWholeArrayList_temp.clear();
				mWholeArrayList_temp.addAll(mFilteredArrayList);
				// The next pass scans only this pass's survivors, which sit at the front of the
				// temp copy.
				Arraylength = mFilteredArrayList.size();

			}

			// The adapter's list is swapped and refreshed only when there are matches; with no
			// matches the list is hidden and its old rows stay behind.
			if (mFilteredArrayList.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				null_school_rl.setVisibility(View.GONE);
				remen_rl.setVisibility(View.GONE);
				setlist(mFilteredArrayList);
				this.notifyDataSetChanged();
			} else {
				null_school_rl.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				remen_rl.setVisibility(View.GONE);
				null_school_iv.setImageResource(R.drawable.no_history);
				school_qk.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Message code 1 kills this app's own process; any other code is passed to the default handler
	 * only.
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
	/**
	 * Gives handler_v6v4 to OtherTools.showDialog; whichever message that dialog sends decides the
	 * outcome, and only code 1 has an effect.
	 */
	public void showDialog() {
		OtherTools.showDialog(SearchSchoolActivity.this, "提示", "网络环境改变，继续浏览可能会消耗流量，是否继续？", handler_v6v4,"继续，我是壕","退出应用");
	}
}
