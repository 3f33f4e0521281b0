/*
 * A generic adapter for any CatagoryItemBean subtype T. It draws every item through one
 * CategoryDelegate2, which is built with the clicks callback; that callback may be null.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.CategoryDelegate2
import com.dalveren.hxhapp.bean.CatagoryItemBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class CatagoryItemAdapter<T : CatagoryItemBean>
    (context: Context, items: List<T>?, clicks: OnItemClicks<T>?)
: MultiItemTypeAdapter<T>(context, items){
    init {
        addItemViewDelegate(CategoryDelegate2(clicks))
    }
}
