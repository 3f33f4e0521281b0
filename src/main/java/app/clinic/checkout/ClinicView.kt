/*
 * Declares the callbacks a clinic screen implements. They show patient notices and the medical
 * card list with its load error. They also show an order detail in three forms, and warning,
 * message and error text. The interface is typed to ClinicPresenter through BaseView.
 */
package app.clinic.checkout

import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.PationtNoticeItem
import com.dalveren.hxhapp.ui.base.BaseView

interface ClinicView : BaseView<ClinicPresenter> {
    /**
     * 展示患者公告
     */
    fun showNotices(notices: List<PationtNoticeItem>)

    /**
     * 展示就诊卡列表
     */
    fun showMediaCards(mediaCards: List<MediaCardBean>)

    /**
     * 展示就诊卡加载错误
     */
    fun showLoadError(message: String)

    /**
     * 展示订单详情
     */
    fun showOrderDetail(orderDetail: OrderDetailBean)

    /**
     * 展示订单
     */
    fun showOrder(order: OrderDetailBean)

    /**
     * 展示订单详情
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

    /**
     * 展示错误信息
     */
    fun showError(message: String)
}
