/*
 * Feeds a FragmentPagerAdapter from a fixed list of fragments and a parallel array of titles, both
 * indexed by page position. The page count comes from the fragment list alone. The titles array
 * therefore needs at least as many entries as there are fragments, or getPageTitle throws for the
 * extra pages.
 */
package renvomex.autocutpaste.exit.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages the given fragments under the given titles.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments;
    private final String[] titles;

    public SectionsPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
