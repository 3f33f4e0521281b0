/*
 * Declares the booking-order screen's callbacks, typed to GuaHaoOrderPresenter: the
 * GuaHaoDetailBean, convenience items, and error and notice strings.
 */
package app.clinic.mvp

import com.dalveren.hxhapp.bean.ConvenienceItemOrderBean
import com.dalveren.hxhapp.bean.GuaHaoDetailBean
import com.dalveren.hxhapp.ui.base.BaseView

interface GuaHaoOrderView :BaseView<GuaHaoOrderPresenter> {
    fun showGuaHaoDetail(guaHaoDetailBean: GuaHaoDetailBean)
    /**
     * Has the same signature as ConvenienceOrderView.showConvenienceItems, but the two interfaces
     * are separate types.
     */
    fun showConvenienceItems(items:List<ConvenienceItemOrderBean>)
    fun showOrderError(error:String)
    fun showOrderNotice(message:String)

}
