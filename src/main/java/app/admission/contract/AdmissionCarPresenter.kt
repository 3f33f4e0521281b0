/*
 * Presenter contract for the admission car screen, adding nothing to BasePresenter.
 */
package app.admission.contract

import com.dalveren.hxhapp.ui.base.BasePresenter

interface AdmissionCarPresenter : BasePresenter {

}
