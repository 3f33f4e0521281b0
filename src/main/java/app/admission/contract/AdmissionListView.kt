/*
 * View callbacks that deliver a non-null list of AdmissionCarItem, plus separate patient warning,
 * error and message prompts.
 */
package app.admission.contract

import com.dalveren.hxhapp.bean.AdmissionCarItem
import com.dalveren.hxhapp.ui.base.BaseView

interface AdmissionListView : BaseView<AdmissionCarPresenter2> {

    fun showAdmissionList(list: List<AdmissionCarItem>)


    fun showPatientWarning(msg: String)


    fun showPatientError(msg: String)


    fun showPatientMessage(msg: String)

}
