/*
 * Callbacks for showing a CheckDetailModel, an OrderDetailBean order, and detail error or message
 * text, typed to FeeDetailPresenter.
 */
package app.clinic.checkout

import com.dalveren.hxhapp.bean.CheckDetailModel
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.ui.base.BaseView

interface FeeDetailView : BaseView<FeeDetailPresenter> {
    fun showCheckDetail(checkDetail: CheckDetailModel)
    fun showDetailError(message: String)
    fun showOrder(order: OrderDetailBean)
    fun showDetailMessage(message: String)
}
