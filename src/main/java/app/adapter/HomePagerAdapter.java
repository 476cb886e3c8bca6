package app.adapter;

import androidx.fragment.app.Fragment;

import d.l.a.h_2;
import d.l.a.o_2;

import app.gameplay.HeadToHeadFragment;
import app.gameplay.PracticeFragment;
import app.gameplay.TournamentFragment;

public class HomePagerAdapter extends o_2 {

	public int pageCount = 3;

	public HomePagerAdapter(h_2 fm) {
		super(fm);
	}
	@Override
	public int e() {
		return pageCount;
	}

	@Override
	public Fragment v(int position) {
		Fragment fragment;

		// Position 0 builds the head-to-head page and 1 builds practice. Every other position,
		// even past three, builds the tournament page.
		if (position == 0) {
			fragment = new HeadToHeadFragment();
		} else if (position == 1)
			fragment = new PracticeFragment();
		else
			fragment = new TournamentFragment();

		return fragment;
	}
}
