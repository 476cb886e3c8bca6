/*
 * Supplies the three home pages to a ViewPager: position 0 gets a HeadToHeadFragment, position 1 a
 * PracticeFragment and any other position a TournamentFragment, each built new when getItem is
 * called.
 */
package app.adapter;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.gameplay.HeadToHeadFragment;
import app.gameplay.PracticeFragment;
import app.gameplay.TournamentFragment;

public class HomePagerAdapter extends FragmentPagerAdapter {

	/**
	 * getCount returns this value. getItem sends every position of 2 or more to
	 * TournamentFragment.
	 */
	public int pageCount = 3;

	public HomePagerAdapter(FragmentManager fm) {
		super(fm);
	}
	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;

		if (position == 0) {
			fragment = new HeadToHeadFragment();
		} else if (position == 1)
			fragment = new PracticeFragment();
		else
			fragment = new TournamentFragment();

		return fragment;
	}
}
