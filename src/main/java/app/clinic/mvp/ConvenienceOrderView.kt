/*
 * Declares the convenience-order screen's callbacks, typed to ConvenienceOrderPresenter: booking
 * detail, item list, submit and payment results, and several message channels.
 */
package app.clinic.mvp

import com.dalveren.hxhapp.bean.ConvenienceItemOrderBean
import com.dalveren.hxhapp.bean.GuaHaoDetailBean
import com.dalveren.hxhapp.ui.base.BaseView

interface ConvenienceOrderView: BaseView<ConvenienceOrderPresenter> {
    fun showGuaHaoDetail(data:GuaHaoDetailBean)
    fun showConvenienceItems(data:List<ConvenienceItemOrderBean>)
    fun showOrderNotice(message: String)
    fun showOrderError(message: String)
    /**
     * Takes no arguments, so any state it clears lives in the implementing view.
     */
    fun clearPendingOrder()
    /**
     * The only callback here that takes a nullable String, so implementations must handle a null
     * result.
     */
    fun showSubmitResult(result:String?)
    fun showPaymentResult(error:String)
    fun showOrderFailure(message: String)
}
