/*
 * Callbacks a presenter drives on the consult order screen. There are separate channels for toast,
 * warning, error and notice messages, and for loading, retry, empty and no-more-data states.
 * Others report pay success, cancellation and completion, and set single fields such as title,
 * date, status, names and phone. Order detail arrives with a status string. Comments, doctor
 * detail and inquiry may be null, so implementations must handle absent data.
 */
package app.consult2

import com.dalveren.hxhapp.bean.CommentsBean
import com.dalveren.hxhapp.bean.DocDetailBean
import com.dalveren.hxhapp.bean.InquiryBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.CyleViaBean
import com.dalveren.hxhapp.ui.base.BaseView

interface ConsultOrderView : BaseView<ConsultOrderPresenter> {
    fun showToast(message: String)
    fun showWarning(message: String)
    fun showError(message: String)
    fun showNotice(message: String)
    fun showLoading()
    fun showPaySuccess(message: String)
    fun showEmptyState()
    fun showQuickConsults(consults: List<CyleViaBean>)
    fun showDoctorName(name: String)
    fun showRetry()
    fun showDate(date: String)
    fun onOrderCancelled()
    fun showStatus(status: String)
    fun showOrderDetail(order: OrderDetailBean, status: String)
    fun showOrderPrice(order: OrderDetailBean)
    fun showNoMoreData()
    fun showTitle(title: String)
    fun showCompleted()
    fun showTip(tip: String)
    fun showComments(comments: List<CommentsBean>?, title: String)
    fun showEvaluated()
    fun showPatientName(name: String)
    fun showPhone(phone: String)
    fun showDoctorDetail(doctor: DocDetailBean?)
    fun showInquiry(inquiry: InquiryBean?)
}
