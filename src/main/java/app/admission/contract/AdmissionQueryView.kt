/*
 * Declares what an admission query screen receives: admission info, a query result paired with its
 * AdmissionBean, progress toggling and errors.
 */
package app.admission.contract

import com.dalveren.hxhapp.bean.AdmissionBean
import com.dalveren.hxhapp.ui.base.BaseView

/**
 * Pure MVP: 仅接收数据、展示给用户。
 * 入院查询 View
 */
interface AdmissionQueryView : BaseView<AdmissionListPresenter> {

    fun showAdmissionInfo(info: AdmissionBean)
    fun showAdmissionResult(response: String?, admission: AdmissionBean)
    fun showProgress(isShow: Boolean)
    fun showError(msg: String)
}
