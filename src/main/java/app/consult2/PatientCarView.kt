/*
 * Callbacks for the PatientCar screen: either PatientInfoCarBean data or an error tip.
 */
package app.consult2

import com.dalveren.hxhapp.bean.PatientInfoCarBean
import com.dalveren.hxhapp.ui.base.BaseView

interface PatientCarView : BaseView<PatientCarPresenter> {
    fun showPatientCar(patientInfoCarBean: PatientInfoCarBean)
    fun showCarError(tips: String)
}
