/*
 * Callbacks for a consult session screen: uploaded images; order info, detail and status; session
 * info with paired success and failure calls; and separate channels for submit errors, general
 * failures and notices.
 */
package app.consult2

import com.dalveren.hxhapp.bean.ImgUploadResultBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.ZxInfoFromPatientBean
import com.dalveren.hxhapp.ui.base.BaseView

interface ConsultSessionView : BaseView<ConsultSessionPresenter2> {
    fun showImages(images: List<ImgUploadResultBean>)
    fun showOrderInfo(order: OrderDetailBean)
    fun showSubmitError(message: String)
    fun showFailure(message: String)
    fun getZxSessionInfoFaild(message: String)
    fun getZxSessionInfoSuccess(info: ZxInfoFromPatientBean)
    fun showOrderStatus(order: OrderDetailBean, status: String)
    fun showOrderDetail(order: OrderDetailBean)
    fun showNotice(message: String)
}
