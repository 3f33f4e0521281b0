package app.presenter

import com.dalveren.hxhapp.bean.DocSourceBean
import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * Declares the order and face verification requests; it gives FaceVerifyView a presenter type of its own.
 */
interface FaceVerifyPresenter : BasePresenter {
    fun lockOrder(orderId: String)
    fun getFaceId(map: Map<String, Any>)
    fun fetchTencentToken(type: String)
    fun getOrderDetail(orderId: String)
    fun getTencentNonceTicket(docSource: DocSourceBean?)
}
