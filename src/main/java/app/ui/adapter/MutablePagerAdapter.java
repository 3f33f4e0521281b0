/*
 * Pages a caller-supplied fragment list, with titles read at the same index, so titles must be at
 * least as long as fragments. The setters only swap references; the pager picks up the change
 * after notifyDataSetChanged.
 */
package app.ui.adapter;

import androidx.fragment.app.Fragment;

import java.util.List;

public class MutablePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    public List<Fragment> fragments;
    public List<String> titles;

    public MutablePagerAdapter(androidx.fragment.app.FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }
}
