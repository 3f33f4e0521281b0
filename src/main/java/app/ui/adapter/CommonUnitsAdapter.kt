/*
 * Shows CommonUnitsBean rows through a multi-type adapter with one delegate,
 * CommonUnitsItemDelegate, which gets the caller's click listener and passes it each tapped row
 * with its position.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.CommonUnitsItemDelegate
import com.dalveren.hxhapp.bean.CommonUnitsBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class CommonUnitsAdapter(

    context: Context, list: MutableList<CommonUnitsBean>?, listener: OnItemClicks<CommonUnitsBean>

) : MultiItemTypeAdapter<CommonUnitsBean>(context, list) {
    init {
        addItemViewDelegate(CommonUnitsItemDelegate(listener))
    }
}
