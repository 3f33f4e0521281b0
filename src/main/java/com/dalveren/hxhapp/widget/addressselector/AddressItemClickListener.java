package com.dalveren.hxhapp.widget.addressselector;

/**
 * Hears a tap on an entry of an {@link AddressSelector}: the entry, the tab (level) it was chosen
 * on and its position in the list the selector showed.
 */
public interface AddressItemClickListener {
    void onItemClick(AddressSelector selector, CityItem city, int tabIndex, int position);
}
