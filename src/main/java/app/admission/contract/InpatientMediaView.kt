/*
 * Declares what the admission media sub-screen receives: a card list whose entries may be null,
 * inpatient info, and empty or error messages.
 */
package app.admission.contract

import com.dalveren.hxhapp.bean.InpatientAdmInfoBean
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.ui.base.BaseView

/**
 * Pure MVP: 仅接收数据、展示给用户。
 * 入院告知影音子导航 View
 */
interface InpatientMediaView : BaseView<InpatientMediaPresenter> {
    fun showCarList(carList: List<MediaCardBean?>)
    fun showInpatientInfo(inpatientInfo: InpatientAdmInfoBean)
    fun showEmpty(msg: String)
    fun showError(msg: String)
}
