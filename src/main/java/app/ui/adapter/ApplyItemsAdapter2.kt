/*
 * Adapts a nullable list of ApplyItemsBean through MultiItemTypeAdapter and registers two
 * delegates that share one OnItemClicks5 listener.
 */
package app.ui.adapter

import android.content.Context

import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.interf.OnItemClicks5
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

import app.ui.delegate.ApplyItemDelegate2
import app.ui.delegate.ApplyItemDelegate3

class ApplyItemsAdapter2(context: Context, list: List<ApplyItemsBean>?, listener: OnItemClicks5<ApplyItemsBean>) : MultiItemTypeAdapter<ApplyItemsBean>(context, list) {

    /**
     * Each delegate also receives this adapter instance, handed over while the adapter is still
     * being constructed.
     */
    init {
        addItemViewDelegate(ApplyItemDelegate3(this, listener))
        addItemViewDelegate(ApplyItemDelegate2(this, listener))
    }
}
