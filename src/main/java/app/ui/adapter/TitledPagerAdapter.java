/*
 * Pages a fixed fragment list, reading page titles from a parallel list.
 */
package app.ui.adapter;

import androidx.fragment.app.Fragment;

import java.util.List;

public class TitledPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    public List<? extends Fragment> fragments;
    public List<String> titles;

    public TitledPagerAdapter(androidx.fragment.app.FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the title list fall back to the first title, e.g. with 2 titles page 3
        // shows titles.get(0); an empty title list still throws.
        if (position > titles.size() - 1) {
            position = 0;
        }
       return titles.get(position);
    }
}
