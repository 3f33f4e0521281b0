/*
 * Shows a list of any UnitsBaseBean subtype through a multi-type adapter whose one delegate,
 * UnitsSelectDelegate, gets the nullable click listener typed to the same T.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.UnitsSelectDelegate
import com.dalveren.hxhapp.bean.UnitsBaseBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class UnitsCompactAdapter<T : UnitsBaseBean>(

    context: Context, list: MutableList<T>?, clicks: OnItemClicks<T>?

) : MultiItemTypeAdapter<T>(context, list) {
    init {
        addItemViewDelegate(UnitsSelectDelegate(clicks))
    }
}
