/*
 * Patient screen callbacks: one patient or a list, card lists, plain and error messages, separate
 * bind and unbind errors, and hideLoading to end a progress display.
 */
package app.presenter

import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.bean.PatientInfoCarBean
import com.dalveren.hxhapp.ui.base.BaseView

interface PatientInfoView : BaseView<PatientInfoPresenter> {
    fun showError(message: String)

    fun showMessage(message: String)

    fun showPatientInfo(info: PatientInfoCarBean)

    fun showPatientInfoList(list: List<PatientInfoCarBean>)

    fun showMediaCards(list: List<MediaCardBean>)

    fun showBindError(message: String)

    fun showUnbindError(message: String)

    fun hideLoading()
}
