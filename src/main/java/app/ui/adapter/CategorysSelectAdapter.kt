/*
 * Adapts a nullable list of CategorysItemBean through MultiItemTypeAdapter and registers two
 * delegates that share one OnItemClicks listener.
 */
package app.ui.adapter

import android.content.Context

import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

import app.ui.delegate.CategoryDelegate
import app.ui.delegate.CategorysItemDelegate

class CategorysSelectAdapter(context: Context, list: List<CategorysItemBean>?, hideDetails: Boolean, listener: OnItemClicks<CategorysItemBean>) : MultiItemTypeAdapter<CategorysItemBean>(context, list) {

    /**
     * Only CategoryDelegate receives hideDetails; CategorysItemDelegate gets just the listener.
     */
    init {
        addItemViewDelegate(CategorysItemDelegate(listener))
        addItemViewDelegate(CategoryDelegate(hideDetails, listener))
    }
}
