/*
 * Adapts a nullable list of CategorysItemBean through MultiItemTypeAdapter, using a single
 * CategoryItemDelegate that receives the non-null OnItemClicks listener.
 */
package app.ui.adapter

import android.content.Context

import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

import app.ui.delegate.CategoryItemDelegate

class CategorysAdapter(context: Context, list: List<CategorysItemBean>?, listener: OnItemClicks<CategorysItemBean>) : MultiItemTypeAdapter<CategorysItemBean>(context, list) {

    init {
        addItemViewDelegate(CategoryItemDelegate(listener))
    }
}
