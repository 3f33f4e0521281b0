/*
 * Callbacks for an order screen: order details and status, class detail, a separate error callback
 * for each action (load, class, pay, cancel, confirm, refund), cancellation and payment results,
 * loading indicator control and general messages.
 */
package app.presenter.course

import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.SchoolClassDetailBean
import com.dalveren.hxhapp.ui.base.BaseView

interface OrderDetailView : BaseView<OrderDetailPresenter>{

    fun showEmptyOrder()

    fun showOrderDetail(infoData: OrderDetailBean)

    fun showOrderStatus(infoData: OrderDetailBean)

    fun showClassDetail(info: SchoolClassDetailBean)

    fun showLoadError(msg: String)

    fun showClassError(msg: String)

    fun showCancelled()

    fun showPaymentResult(classDetailInfo: OrderDetailBean, msg: String)

    fun showPayError(msg: String)

    fun showCancelError(msg: String)

    fun showConfirmError(msg: String)

    fun showRefundError(msg: String)

    fun showLoading()

    fun hideLoading()

    fun showMessage(msg: String)


}
