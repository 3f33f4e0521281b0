/*
 * View contract bound to FaceVerifyPresenter that receives the results of its order and face
 * verification requests. These are nonce tickets, face IDs, order details and status, and result
 * codes, plus separate error, retry, loading and prompt callbacks.
 */
package app.presenter

import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.TencentFaceIdBean
import com.dalveren.hxhapp.bean.TencentNonceTicketBean
import com.dalveren.hxhapp.ui.base.BaseView

interface FaceVerifyView : BaseView<FaceVerifyPresenter> {
    fun showNonceTicket(ticket: TencentNonceTicketBean)
    /**
     * Delivers an order detail together with a separate auth code string in one callback.
     */
    fun showOrderDetailWithCode(result: OrderDetailBean, authCode: String)
    fun showResult(resultCode: Any)
    fun showFaceVerifyResult(result: String, message: String)
    fun showFaceId(faceId: TencentFaceIdBean)

    fun showOrderStatusInfo(data: OrderDetailBean)

    fun showCode(code: Int)

    fun showOrderInfo(data: OrderDetailBean)
    fun showFaceError(msg: String)

    fun showBizError(msg: String)
    fun showVerifyFail(msg: String)
    fun showRetryMessage(msg: String)
    fun showFaceLoading()

    fun showPrompt(msg: String)
    fun showStatusMessage(message: String)
}
