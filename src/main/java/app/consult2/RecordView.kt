/*
 * Callbacks the record presenter drives: one show method and one error method each for
 * consultations, reports and visits, with errors passed as display text. RecordPresenterImpl calls
 * the show methods only with non-empty lists, though two of them accept null.
 */
package app.consult2

import com.dalveren.hxhapp.bean.AdmissionCarItem
import com.dalveren.hxhapp.bean.ReportBean
import com.dalveren.hxhapp.bean.ZxInfoFromPatientBean
import com.dalveren.hxhapp.ui.base.BaseView

interface RecordView: BaseView<RecordPresenter> {
    fun showConsultList(consultList:List<ZxInfoFromPatientBean>)
    fun showConsultError(msg:String)
    fun showVisitRecords(t: List<AdmissionCarItem>?)
    fun showReportList(reportList: List<ReportBean>?)
    fun showVisitError(msg:String)
    fun showReportError(msg:String)
}
