/*
 * Callbacks through which OrderListPresenterImpl reports the order list and cancellation outcomes;
 * each error method receives either the server msg or a fixed fallback text.
 */
package app.appointment

import com.dalveren.hxhapp.bean.OrderListBean
import com.dalveren.hxhapp.ui.base.BaseView

interface OrderListView : BaseView<OrderListPresenter> {
    /**
     * 展示订单信息
     */
    fun showOrderList(list: List<OrderListBean>?)

    /**
     * 订单信息获取失败
     */
    fun showOrderListError(errorMsg: String)

    /**
     * 显示订单取消成功
     */
    fun showCancelSuccess()

    /**
     * 显示订单取消错误信息
     */
    fun showCancelError(errorMsg: String)
}
