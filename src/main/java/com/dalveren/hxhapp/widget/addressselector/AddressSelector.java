/*
 * Keeps the picker's state in tabs, selectedTab and cities: each Tab records whether an entry was
 * chosen on its level, selectedTab points at the level being chosen now, and cities is the list
 * the ListView shows for it. List taps run chooseCity and tab taps run selectTab; each updates
 * that state and calls refreshTabs to redraw tab visibility, text, colour, underline and the list
 * before any listener is told. The selector loads no regions itself; it shows whatever list
 * setCities was last given.
 */
package com.dalveren.hxhapp.widget.addressselector;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.base.RegionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A region picker: a row of tabs, one per level (province, city, district...), over the list of
 * regions to choose from. Choosing an entry writes its name on the current tab, clears the tabs
 * after it and moves on to the next tab; the caller then gives the next level's regions with
 * setCities. Tapping an earlier tab goes back to it and tells the tab listener, which gives that
 * level's regions again.
 */
public class AddressSelector extends LinearLayout {

    /**
     * chosen is set when an entry is picked on this level and cleared when a level before it is
     * picked again or the tabs are rebuilt.
     */
    public static class Tab {
        private final int index;
        private final TextView view;
        private boolean chosen;

        Tab(int index, TextView view) {
            this.index = index;
            this.view = view;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Called only when a tab tap changes the current tab: first onTabUnselected with the old tab,
     * then onTabSelected with the new one. Moving forward after a choice in chooseCity does not
     * call it.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(AddressSelector selector, Tab tab);

        void onTabUnselected(AddressSelector selector, Tab tab);
    }

    private final LinearLayout tabLayout;
    private final ListView listView;
    private final CityAdapter adapter = new CityAdapter();
    private final List<Tab> tabs = new ArrayList<>();
    /**
     * setCities stores the caller's list itself, and getCities returns that same list.
     */
    private List<RegionBean> cities = new ArrayList<>();
    /**
     * Defaults to three levels; setTabAmount keeps it at one or more.
     */
    private int tabAmount = 3;
    private int selectedTab = 0;
    private int lineColor = Color.BLUE;
    private int textEmptyColor = Color.GRAY;
    private int textSelectedColor = Color.BLACK;
    private int listTextSelectedColor = Color.BLUE;
    private final int listTextNormalColor = Color.DKGRAY;
    private AddressItemClickListener onItemClickListener;
    private OnTabSelectedListener onTabSelectedListener;

    public AddressSelector(Context context) {
        this(context, null);
    }

    public AddressSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(HORIZONTAL);
        addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> chooseCity(position));
        // Zero height with weight 1 lets the list fill the space left under the tab row.
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        buildTabs();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void buildTabs() {
        // Rebuilding drops every tab with its choice and returns to the first level.
        tabLayout.removeAllViews();
        tabs.clear();
        for (int i = 0; i < tabAmount; i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(dp(12), dp(10), dp(12), dp(10));
            final Tab tab = new Tab(i, tv);
            tv.setOnClickListener(v -> selectTab(tab.index));
            tabs.add(tab);
            tabLayout.addView(tv, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        selectedTab = 0;
        refreshTabs();
    }

    private void refreshTabs() {
        for (Tab tab : tabs) {
            // Only the current tab and the chosen ones before it are shown.
            boolean shown = tab.index <= selectedTab || tab.chosen;
            tab.view.setVisibility(shown ? VISIBLE : GONE);
            if (!tab.chosen) {
                // Unchosen tabs are reset to the placeholder, so a name stays on a tab only while
                // it is chosen.
                tab.view.setText(R.string.please_select);
            }
            tab.view.setTextColor(tab.chosen ? textSelectedColor : textEmptyColor);
            // The current tab is underlined in lineColor.
            if (tab.index == selectedTab) {
                LayerDrawable underline = new LayerDrawable(new Drawable[]{new ColorDrawable(lineColor)});
                underline.setLayerGravity(0, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
                underline.setLayerHeight(0, dp(2));
                tab.view.setBackground(underline);
            } else {
                tab.view.setBackground(null);
            }
        }
        // The list is redrawn too, because the highlighted entry depends on which tab is current.
        adapter.notifyDataSetChanged();
    }

    private void selectTab(int index) {
        // Tapping the current tab does nothing, and neither does an index past the last tab.
        if (index == selectedTab || index >= tabs.size()) {
            return;
        }
        Tab old = tabs.get(selectedTab);
        selectedTab = index;
        refreshTabs();
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabUnselected(this, old);
            onTabSelectedListener.onTabSelected(this, tabs.get(index));
        }
    }

    private void chooseCity(int position) {
        if (position < 0 || position >= cities.size()) {
            return;
        }
        RegionBean city = cities.get(position);
        // The level is captured before advancing, so the listener hears the tab the entry was
        // picked on, not the next one.
        int tabIndex = selectedTab;
        Tab tab = tabs.get(tabIndex);
        tab.chosen = true;
        tab.view.setText(city.getCityName());
        // Choosing again on an earlier level clears every later level, e.g. a new province clears
        // city and district.
        for (int i = tabIndex + 1; i < tabs.size(); i++) {
            tabs.get(i).chosen = false;
        }
        // On the last tab the selection stays put, so the chosen entry shows highlighted in the
        // same list.
        if (tabIndex + 1 < tabs.size()) {
            selectedTab = tabIndex + 1;
        }
        // Tabs are refreshed before the listener runs, so a listener that calls setCities for the
        // next level finds the selector already on that level.
        refreshTabs();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, city, tabIndex, position);
        }
    }

    public int getTabAmount() {
        return tabAmount;
    }

    public void setTabAmount(int tabAmount) {
        // Values below one become one, e.g. 0 gives a single tab; the rebuild clears all choices.
        this.tabAmount = Math.max(1, tabAmount);
        buildTabs();
    }

    public List<RegionBean> getCities() {
        return cities;
    }

    /** The regions listed under the current tab. */
    public void setCities(List<RegionBean> cities) {
        // A null list is replaced by an empty one so the adapter never reads null.
        this.cities = cities != null ? cities : new ArrayList<>();
        adapter.notifyDataSetChanged();
        // The list jumps back to its first entry for each new level.
        listView.setSelection(0);
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        refreshTabs();
    }

    public void setTextEmptyColor(int textEmptyColor) {
        this.textEmptyColor = textEmptyColor;
        refreshTabs();
    }

    public int getTextSelectedColor() {
        return textSelectedColor;
    }

    public void setTextSelectedColor(int textSelectedColor) {
        this.textSelectedColor = textSelectedColor;
        refreshTabs();
    }

    public int getListTextSelectedColor() {
        return listTextSelectedColor;
    }

    public void setListTextSelectedColor(int listTextSelectedColor) {
        this.listTextSelectedColor = listTextSelectedColor;
        adapter.notifyDataSetChanged();
    }

    public AddressItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(AddressItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnTabSelectedListener getOnTabSelectedListener() {
        return onTabSelectedListener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when it is a TextView; otherwise a new one is made.
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            tv.setPadding(dp(16), dp(12), dp(16), dp(12));
            // A null region shows as an empty row.
            String name = cities.get(position) != null ? cities.get(position).getCityName() : "";
            tv.setText(name);
            // The entry already chosen on the current tab is shown in listTextSelectedColor.
            Tab tab = selectedTab < tabs.size() ? tabs.get(selectedTab) : null;
            // The match is by displayed name, so every entry sharing the chosen name is
            // highlighted.
            boolean chosen = tab != null && tab.chosen && name != null && name.contentEquals(tab.view.getText());
            tv.setTextColor(chosen ? listTextSelectedColor : listTextNormalColor);
            return tv;
        }
    }
}
