/*
 * Callbacks the report list presenter drives: either a message text or a page of reports.
 */
package app.report

import com.dalveren.hxhapp.bean.ReportBean
import com.dalveren.hxhapp.ui.base.BaseView

interface ReportListView : BaseView<ReportListPresenter?> {
    fun showMessage(message: String)
    fun showReports(reportInfos: List<ReportBean>?)
}
