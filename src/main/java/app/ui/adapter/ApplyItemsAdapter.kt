/*
 * Lists ApplyItemsBean rows by adding one ApplyItemDelegate, built with the click listener, to the
 * MultiItemTypeAdapter base when the adapter is constructed.
 */
package app.ui.adapter

import android.content.Context

import app.ui.delegate.ApplyItemDelegate
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class ApplyItemsAdapter(context: Context, mDatas: List<ApplyItemsBean>?, listener: OnItemClicks<ApplyItemsBean>) : MultiItemTypeAdapter<ApplyItemsBean>(context, mDatas) {
    init {
        addItemViewDelegate(ApplyItemDelegate(listener))
    }
}
