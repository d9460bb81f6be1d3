/*
 * Feeds the category pager with fragments. getItem maps each of the nine page positions to a
 * fragment class, and the position order differs from the class numbering.
 */
package com.brabelio.tv.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * @Description: 分类碎片Adapter
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	// 碎片数量
	public static final int TAB_COUNT = 9;

	public FragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Example: position 4 builds Fragment8, which reports sort id "7". FragmentPagerAdapter
		// asks for an item only when its FragmentManager holds none for that position.
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new Fragment1();
			break;
		case 1:
			fragment = new Fragment3();
			break;
		case 2:
			fragment = new Fragment4();
			break;
		case 3:
			fragment = new Fragment5();
			break;
		case 4:
			fragment = new Fragment8();
			break;
		case 5:
			fragment = new Fragment6();
			break;
		case 6:
			fragment = new Fragment7();
			break;
		case 7:
			fragment = new Fragment9();
			break;
		case 8:
			fragment = new Fragment2();
			break;
		default:
			break;
		}
		return fragment;

	}

	@Override
	public int getCount() {
		// This count must stay equal to the number of cases in getItem.
		return TAB_COUNT;
	}

}
