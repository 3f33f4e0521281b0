package app.ui.adapter;

import androidx.fragment.app.Fragment;

import java.util.List;

public class TitledPagerAdapter extends a.o.d.q {
    public List<? extends Fragment> fragments;
    public List<String> titles;

    public TitledPagerAdapter(a.o.d.l fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int e() {
        return this.fragments.size();
    }

    @Override
    public Fragment v(int position) {
        return this.fragments.get(position);
    }

    @Override
    public CharSequence g(int position) {
        if (position > titles.size() - 1) {
            position = 0;
        }
       return titles.get(position);
    }
}
