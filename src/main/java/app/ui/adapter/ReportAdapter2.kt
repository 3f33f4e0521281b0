/*
 * A report list in which one ReportDelegate2, holding the listener, draws every ReportBean. A null
 * reports list is forwarded to the parent unchanged.
 */
package app.ui.adapter

import android.content.Context
import app.ui.delegate.ReportDelegate2
import com.dalveren.hxhapp.bean.ReportBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

class ReportAdapter2(context: Context, reports: List<ReportBean>?,
                          listener: OnItemClicks<ReportBean>) : MultiItemTypeAdapter<ReportBean>(context, reports){
    init {
        addItemViewDelegate(ReportDelegate2(listener))
    }

}
