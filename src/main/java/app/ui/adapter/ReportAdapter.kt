/*
 * Lists ReportBean rows through MultiItemTypeAdapter. ReportDelegate is registered as the one item
 * view type and receives the click listener.
 */
package app.ui.adapter

import android.content.Context
import com.dalveren.hxhapp.bean.ReportBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter
import app.ui.delegate.ReportDelegate

class ReportAdapter(
    context: Context,
    list: MutableList<ReportBean>?,
    listener: OnItemClicks<ReportBean>
) : MultiItemTypeAdapter<ReportBean>(context, list) {

    init {
        addItemViewDelegate(ReportDelegate(listener))
    }
}
