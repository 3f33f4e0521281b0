/*
 * Declares the order-detail screen's callbacks, typed to OrderDetailPresenter. Header fields
 * (title, status, date, text, code) each arrive as separate strings. The full OrderDetailBean
 * comes either with a status string or alone. Doctor info, media cards with their count, check
 * data and a ScreenResultBean each have their own callback, along with notice, failure and hint
 * messages and an argument-free refreshOrderDetail.
 */
package app.clinic.mvp

import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.ScreenResultBean
import com.dalveren.hxhapp.bean.docInfoBean
import com.dalveren.hxhapp.ui.base.BaseView

/**
 * showDetailData takes Any, so the implementation must check the runtime type itself.
 * showDoctorInfo, showDetailNotice and showDetailFailure accept null, while every other parameter
 * is non-null.
 */
interface OrderDetailView:BaseView<OrderDetailPresenter> {
    // 设置页面标题
    fun showDetailTitle(title: String)
    // 设置订单状态标签
    fun showDetailStatus(status: String)
    // 设置订单日期
    fun showDetailDate(date: String)
    // 设置订单文本
    fun showDetailText(date: String)
    // 设置订单编号
    fun showDetailCode(code: String)

    // 显示订单详情
    fun showOrderDetail(detail: OrderDetailBean, orderStatus:String)
    // 显示订单信息
    fun showOrderInfo(data: OrderDetailBean)
    // 显示订单结果信息
    fun showOrderResult(code: String, message: String)
    // 显示医生信息列表
    fun showDoctorInfo(data: List<docInfoBean>?)
    // 显示医生备注
    fun showDetailMessage(message: String)
    // 显示医生建议
    fun showDetailAlert(message: String)
    // 显示图片/视频卡片列表
    fun showMediaCards(cards: List<MediaCardBean>)
    // 显示图片/视频数量
    fun showDetailCount(count: Int)
    // 显示检查结果数据
    fun showDetailData(data: Any)
    // 显示筛查结果数据
    fun showScreenResult(result: ScreenResultBean)
    // 显示提示信息
    fun showDetailNotice(message: String?)
    // 显示错误信息
    fun showDetailFailure(message: String?)
    // 刷新订单详情
    fun refreshOrderDetail()
    // 显示提示
    fun showDetailHint(message: String)
}
