/*
 * Lists CheckReportDetails2.CheckReportDetailItemsEntity rows via MultiItemTypeAdapter, with
 * CheckReportDetailDelegate as the only view type. No click listener is taken or passed on.
 */
package app.ui.adapter

import android.content.Context
import com.dalveren.hxhapp.bean.CheckReportDetails2
import com.dalveren.hxhapp.widget.normal.MultiItemTypeAdapter
import app.ui.delegate.CheckReportDetailDelegate

/**
 * 检验报告详情
 */
class CheckReportDetailAdapter(
    context: Context,
    list: MutableList<CheckReportDetails2.CheckReportDetailItemsEntity>?,
) : MultiItemTypeAdapter<CheckReportDetails2.CheckReportDetailItemsEntity>(context, list) {

    init {
        addItemViewDelegate(CheckReportDetailDelegate())

    }
}
