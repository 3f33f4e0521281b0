/*
 * Adapts a nullable list of ReportPostBean through MultiItemTypeAdapter, with one
 * ReportItemDelegate that receives the non-null OnItemClicks2 listener.
 */
package app.ui.adapter

import android.content.Context

import com.dalveren.hxhapp.bean.ReportPostBean
import com.dalveren.hxhapp.interf.OnItemClicks2
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

import app.ui.delegate.ReportItemDelegate

class ReportPostAdapter(context: Context, list: List<ReportPostBean>?, listener: OnItemClicks2<ReportPostBean>) :
        MultiItemTypeAdapter<ReportPostBean>(context, list) {

    init {
        addItemViewDelegate(ReportItemDelegate(listener))
    }
}
