/*
 * View callbacks for one order: the same OrderDetailBean type feeds both an info and a summary
 * display, alongside error and message prompts.
 */
package app.admission.contract

import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.ui.base.BaseView

interface OrderDetailView : BaseView<OrderDetailPresenter> {

    fun showOrderInfo(orderDetail: OrderDetailBean)

    fun showOrderSummary(orderDetail: OrderDetailBean)

    fun showOrderError(message : String)

    fun showOrderMessage(message : String)
}
