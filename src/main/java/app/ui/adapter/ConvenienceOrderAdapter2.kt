/*
 * Lists ConvenienceItemOrderBean rows via MultiItemTypeAdapter with one delegate,
 * ConvenienceItemDelegate, which receives both the editable flag and the click listener. The
 * adapter keeps no copy of the flag, so it is fixed at construction.
 */
package app.ui.adapter

import android.content.Context
import com.dalveren.hxhapp.bean.ConvenienceItemOrderBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter
import app.ui.delegate.ConvenienceItemDelegate

class ConvenienceOrderAdapter2(
    context: Context,
    list: List<ConvenienceItemOrderBean>?,
    listener: OnItemClicks<ConvenienceItemOrderBean>,
    isEditable: Boolean
) : MultiItemTypeAdapter<ConvenienceItemOrderBean>(context, list) {

    init {
        addItemViewDelegate(ConvenienceItemDelegate( isEditable, listener))
    }
}
