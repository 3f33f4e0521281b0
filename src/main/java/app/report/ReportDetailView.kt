/*
 * Report detail screen callbacks that show or update ReportDetails, or show an error or a plain
 * message.
 */
package app.report

import com.dalveren.hxhapp.bean.ReportDetails
import com.dalveren.hxhapp.ui.base.BaseView

interface ReportDetailView : BaseView<ReportDetailPresenter> {

    fun showReportDetailError(msg: String)
    fun showReportDetailUpdate(data: ReportDetails)
    fun showReportDetail(details: ReportDetails)
    fun showReportMessage(msg: String)
}
