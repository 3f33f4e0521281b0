/*
 * Lists the callbacks a DrugHouseView implements: a DrugHouseBean list, an order detail alone or
 * with a message string, and warning and message text, typed to DrugHousePresenter.
 */
package app.clinic.checkout

import com.dalveren.hxhapp.bean.DrugHouseBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.ui.base.BaseView

interface DrugHouseView : BaseView<app.clinic.checkout.DrugHousePresenter> {
    /**
     * 展示药房的信息
     */
    fun showDrugHouses(drugHouses: List<DrugHouseBean>)

    /**
     * 展示订单
     */
    fun showOrderDetail(orderDetail: OrderDetailBean)

    /**
     * 展示订单
     */
    fun showOrderDetailById(msg: String, orderDetail: OrderDetailBean)

    /**
     * 展示警告
     */
    fun showWarning(warning: String)

    /**
     * 展示消息
     */
    fun showMessage(message: String)
}
