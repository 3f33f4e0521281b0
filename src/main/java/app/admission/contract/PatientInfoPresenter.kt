/*
 * Presenter contract for the patient info screen, adding nothing to BasePresenter.
 */
package app.admission.contract

import com.dalveren.hxhapp.ui.base.BasePresenter

interface PatientInfoPresenter : BasePresenter {

}
