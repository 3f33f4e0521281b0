package com.dalveren.hxhapp.widget.addressselector;

/**
 * One entry the address selector lists (province, city or district), shown by its name.
 */
public interface CityItem {

    String getCityName();
}
