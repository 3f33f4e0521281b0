/*
 * Declares the callbacks for the admission submission sub-screen: showing admission info, submit
 * success, errors and messages.
 */
package app.admission.contract

import com.dalveren.hxhapp.bean.AdmissionBean
import com.dalveren.hxhapp.ui.base.BaseView

/**
 * Pure MVP: 仅接收数据、展示给用户。
 * 入院信息提交子导航 View
 */
interface AdmissionSubmitView : BaseView<AdmissionSubmitPresenter> {
    fun showAdmissionInfo(admissionBean: AdmissionBean)
    fun showSubmitSuccess()
    fun showError(msg: String)
    fun showMessage(msg: String)
}
