/*
 * Reports a selection by position and GUID string, or a request from addNewInquirer.
 */
package com.dalveren.hxhapp.interf;

public interface FragmentSelcetLisener {


    void select(int position,String jzbDocNewGUID);


    void addNewInquirer();

}
