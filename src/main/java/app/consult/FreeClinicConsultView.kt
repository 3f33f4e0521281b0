/*
 * Declares the callbacks of a view bound through BaseView to ConsultPresenter. A presenter uses
 * them to report error and notice messages, to signal delete, pay, save and operation success or
 * an empty state, and to pass order details, quick consults, common units and categories for
 * display.
 */
package app.consult

import com.dalveren.hxhapp.bean.CatagoryItemBean
import com.dalveren.hxhapp.bean.CommonUnitsBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.CyleViaBean
import com.dalveren.hxhapp.ui.base.BaseView

/**
 * Each method takes at most one value, except showOrderDetail, which pairs an OrderDetailBean with
 * a message.
 */
interface FreeClinicConsultView : BaseView<ConsultPresenter> {
    fun showLoadError(errorMessage: String)
    fun showQuickConsults(snackbarText: List<CyleViaBean>)
    fun showOrderDetail(bean: OrderDetailBean, message: String)
    fun showCommonUnits(units: List<CommonUnitsBean>)
    fun showDeleteFailed(s: String)
    fun onDeleteSuccess()
    fun showEmpty()
    fun showOrderInfo(snackbarText: OrderDetailBean)
    fun showPayError(message: String)
    fun onPaySuccess()
    fun showSaveError(message: String)
    fun onSaveSuccess()
    fun showToastMessage(message: String)
    fun showSubmitError(message: String)
    fun showNotice(snackbarText: String)
    fun showRequestError(message: String)
    fun onOperationSuccess()
    fun showOrderTip(message: String)
    fun showCategories(uiList: List<CatagoryItemBean>)
}
