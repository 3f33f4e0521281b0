/*
 * These are the callbacks MediaCardPresenterImpl invokes: a success and an error method for each
 * of cards, reports and submission, with every error passed as a message string.
 */
package app.report

import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.bean.ReportPostBean
import com.dalveren.hxhapp.ui.base.BaseView

interface MediaCardView : BaseView<MediaCardPresenter> {
    fun showMediaCardError(e: String)
    fun showMediaCards(cardInfo: List<MediaCardBean>)
    fun showReportError(msg: String)
    fun showReports(report: List<ReportPostBean>?)
    fun showSubmitError(msg: String)
    fun showSubmitResult(any: Any)
}
