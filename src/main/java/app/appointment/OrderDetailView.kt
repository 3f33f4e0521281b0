/*
 * Callbacks OrderDetailPresenterImpl uses to report four request outcomes: convenience clinic ID,
 * order detail, refund and report mail. Each success method has an error counterpart that receives
 * either the server msg or a fixed fallback text; showRefundSuccess carries no data.
 */
package app.appointment

import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.reportMailBean
import com.dalveren.hxhapp.ui.base.BaseView

interface OrderDetailView : BaseView<OrderDetailPresenter> {
    /**
     * 显示获取便民门诊ID错误信息
     * @param errorMsg 获取便民门诊ID失败的消息
     */
    fun showPharmacyIdError(errorMsg: String)

    /**
     * 显示便民门诊ID
     */
    fun showPharmacyId(id: String)

    /**
     * 显示订单详情
     */
    fun showOrderDetail(orderDetailBean: OrderDetailBean)

    /**
     * 订单详情获取错误
     */
    fun showOrderDetailError(errorMsg: String)

    /**
     * 显示取消成功
     */
    fun showRefundSuccess()

    /**
     * 显示取消错误
     */
    fun showRefundError(errorMsg: String)

    /**
     * 展示邮寄详情
     */
    fun showReportMail(bean: reportMailBean)

    /**
     * 邮寄详情获取失败
     */
    fun showReportMailError(errorMsg: String)
}
