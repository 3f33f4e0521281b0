/*
 * Shows a list of any UnitsBaseBean subtype through a multi-type adapter with a single
 * UnitsTouchDelegate, which gets the nullable click listener typed to the same T.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.UnitsTouchDelegate
import com.dalveren.hxhapp.bean.UnitsBaseBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class UnitsSimpleAdapter<T : UnitsBaseBean>(

    context: Context, list: MutableList<T>?, clicks: OnItemClicks<T>?

) : MultiItemTypeAdapter<T>(context, list) {
    init {
        addItemViewDelegate(UnitsTouchDelegate(clicks))
    }
}
