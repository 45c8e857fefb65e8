/*
 * Supplies a fixed list of fragments to a view pager, with page count and pages taken straight
 * from that list.
 */
package com.bridafen.prettyup.video.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bridafen.prettyup.video.base.BaseFragment;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> fragments;

    private ArrayList<String> titles;

    public TabPagerAdapter(FragmentManager parent, ArrayList<BaseFragment> fragments) {
        super(parent);
        this.fragments = fragments;
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        if (fragments == null) {
            this.fragments = new ArrayList<>();
        }
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are used only when their count matches the fragment count; otherwise the default
        // title from FragmentPagerAdapter is returned.
        if (titles != null && titles.size() == fragments.size()) {
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }
}
