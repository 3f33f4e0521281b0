/*
 * Declares the treatment-list screen's callbacks, typed to TreatmentListPresenter: treatment
 * entries, order states, and error and notice strings.
 */
package app.clinic.mvp

import com.dalveren.hxhapp.bean.OrderStateBean
import com.dalveren.hxhapp.bean.TreatmentListBean
import com.dalveren.hxhapp.ui.base.BaseView

/**
 * Treatments and order states arrive through separate calls, so neither list is delivered with the
 * other.
 */
interface  TreatmentListView:BaseView<TreatmentListPresenter>{
    // 获取诊疗列表信息
    fun showTreatments(treatments: List<TreatmentListBean>)
    // 显示订单状态
    fun showOrderStates(states: List<OrderStateBean>)
    //错误信息展示
    fun showListError(message: String)
    // 显示提示信息
    fun showListNotice(notice: String)
}
