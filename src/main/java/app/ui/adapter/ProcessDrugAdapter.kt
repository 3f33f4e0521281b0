/*
 * Lists ProcessDrugBean rows by adding one ProcessDrugDelegate, built with the click listener, to
 * the MultiItemTypeAdapter base at construction; the data list may be null.
 */
package app.ui.adapter

import android.content.Context

import app.ui.delegate.ProcessDrugDelegate
import com.dalveren.hxhapp.bean.ProcessDrugBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class ProcessDrugAdapter(context: Context,
        mDatas: List<ProcessDrugBean>?, listener: OnItemClicks<ProcessDrugBean>) : MultiItemTypeAdapter<ProcessDrugBean>(context, mDatas) {
    init {
        addItemViewDelegate(ProcessDrugDelegate(listener))
    }
}
