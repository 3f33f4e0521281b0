/*
 * Adapts a nullable list of ReportPostBean through MultiItemTypeAdapter, using one
 * ReportItemDelegate2 that receives the non-null OnItemClicks listener.
 */
package app.ui.adapter

import android.content.Context

import com.dalveren.hxhapp.bean.ReportPostBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

import app.ui.delegate.ReportItemDelegate2

class ReportPostActionAdapter(context: Context, list: List<ReportPostBean>?, listener: OnItemClicks<ReportPostBean>) :
        MultiItemTypeAdapter<ReportPostBean>(context, list) {

    init {
        addItemViewDelegate(ReportItemDelegate2(listener))
    }
}
