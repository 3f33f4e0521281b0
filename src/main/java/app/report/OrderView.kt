/*
 * Order screen callbacks: a success and error pair each for price, details and order creation,
 * plus showOrderWithStatus, which receives an order and the server msg.
 */
package app.report

import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.ui.base.BaseView

interface OrderView : BaseView<OrderPresenter> {

    fun showPriceError(msg: String)
    fun showPrice(price: String)
    fun showOrderDetailError(msg: String)
    fun showOrderDetail(order: OrderDetailBean)

    fun showCreateOrderError(msg: String)
    fun showCreatedOrder(order: OrderDetailBean)

    fun showOrderWithStatus(order: OrderDetailBean, status: String)
}
