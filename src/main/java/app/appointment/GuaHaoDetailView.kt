/*
 * Declares what a GuaHao detail screen must show: a page state, GuaHao and order details, the
 * number-taking progress states, convenience clinic online payment orders and a notice keyed by
 * fee code. Separate error callbacks exist for the detail load, the state load and a general load
 * failure. The generic BaseView argument ties each implementation to a GuaHaoDetailPresenter.
 */
package app.appointment

import com.dalveren.hxhapp.bean.ConvenienceItemOrderBean
import com.dalveren.hxhapp.bean.GuaHaoDetailBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.OrderStateBean
import com.dalveren.hxhapp.ui.base.BaseView

interface GuaHaoDetailView : BaseView<GuaHaoDetailPresenter> {
    /**
     * 显示错误
     */
    fun showLoadError(message: String)
    /**
     * 显示空布局页面
     */
    fun showEmpty()

    fun showPageState(state:Int)

    /**
     * 显示挂号详情
     */
    fun showGuaHaoDetail(bean: GuaHaoDetailBean)

    fun showDetailError(errorMsg: String)

    /**
     * 显示取号过程数据
     */
    fun showOrderStates(list: List<OrderStateBean>)

    fun showStatesError(errorMsg: String)

    fun showMessage(message:String)

    fun showDataString(data:String)
    /**
     * 显示订单详情信息
     */
    fun showOrderDetailInfo(bean: OrderDetailBean)

    /**
     * 展示便民门诊线上缴费订单
     */
    fun showConvenienceItems(list: List<ConvenienceItemOrderBean>)

    /**
     * 展示通知信息
     */
    fun showNotice(feeCode:String)


}
