/*
 * The contract a course order screen's presenter fulfils: creating, submitting, saving, updating
 * and looking up orders, favoriting, and loading a school class by id.
 */
package app.presenter.course

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * Declares the course order requests and types OrderDetailView.
 */
interface OrderDetailPresenter : BasePresenter {
    fun submitOrder(parms: Map<String, Any>)
    fun favorite(parms: Map<String, Any>)
    fun createOrder(parms: Map<String, Any>)
    fun loadSchoolClass(id: String)
    fun loadOrderDetail(orderId: String)
    fun updateOrder(parms: Map<String, Any>)
    fun saveOrder(parms: Map<String, Any>)
}
