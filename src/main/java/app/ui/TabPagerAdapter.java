/*
 * Pager adapter serving fragments from a list by position, with tab titles taken from a parallel
 * array.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class TabPagerAdapter extends FragmentPagerAdapter {

    public ArrayList<Fragment> fragments;

    public String[] titles;

    /**
     * Both collections are kept by reference; titles needs an entry for every fragment index,
     * because getCount bounds positions by the fragment count.
     */
    public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> frgments, String[] titles) {
        super(fm);
        this.fragments = frgments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        return fragment;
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
