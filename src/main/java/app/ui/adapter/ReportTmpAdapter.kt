/*
 * Adapts a nullable list of ReportTmpBean through MultiItemTypeAdapter, using a single
 * ReportTemplateDelegate that gets the non-null OnItemClicks listener.
 */
package app.ui.adapter

import android.content.Context

import com.dalveren.hxhapp.bean.ReportTmpBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter

import app.ui.delegate.ReportTemplateDelegate

class ReportTmpAdapter(context: Context, list: List<ReportTmpBean>?, listener: OnItemClicks<ReportTmpBean>) : MultiItemTypeAdapter<ReportTmpBean>(context, list) {

    init {
        addItemViewDelegate(ReportTemplateDelegate(listener))
    }
}
