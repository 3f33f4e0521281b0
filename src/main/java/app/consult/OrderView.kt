/*
 * Callbacks that OrderPresenterImpl drives, grouped by request: order detail, image upload, order
 * creation, departments, payment and consult type. Each request has its own success and failure
 * methods, and order creation has a third outcome that carries data together with a message.
 */
package app.consult

import com.dalveren.hxhapp.bean.CommonUnitsBean
import com.dalveren.hxhapp.bean.ImgUploadResultBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.ui.base.BaseView

interface OrderView : BaseView<OrderPresenter> {
    fun showOrderDetail(info: OrderDetailBean)
    fun showOrderDetailError(message: String)

    fun showUploadedImages(result: List<ImgUploadResultBean>)
    fun showUploadFailure(message: String)

    /**
     * Called for a creation response that fails the success check but has status "100"; it passes
     * the order data and the server message together.
     */
    fun showOrderWithMessage(data: OrderDetailBean, message: String)
    fun showOrderCreated(info: OrderDetailBean)
    fun showCreateOrderError(message: String)
    fun showDepartments(departments: List<CommonUnitsBean>)
    fun showDepartmentsError(message: String)
    fun showPaymentResult(message: String)
    /**
     * May receive an empty string when neither the response nor the error provides a message.
     */
    fun showPaymentError(message: String)
    fun showConsultTypeError(message: String)
    fun showConsultType(message: String)
}
