/*
 * Callbacks a checkout screen implements to receive fee notice lists, order details and error
 * messages from OrderNoticePresenterImpl.
 */
package app.clinic.checkout

import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.PationtNoticeItem
import com.dalveren.hxhapp.ui.base.BaseView

/**
 * 类描述：订单处理view
 */

interface OrderNoticeView: BaseView<OrderNoticePresenter> {
    fun showNotices(items:List<PationtNoticeItem>)
    fun showNoticeError(message:String)
    fun showOrderError(message:String)
    fun showOrderDetail(order:OrderDetailBean)
}
