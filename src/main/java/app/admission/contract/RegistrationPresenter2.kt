/*
 * Presenter contract for the registration screen, adding nothing to BasePresenter.
 */
package app.admission.contract

import com.dalveren.hxhapp.ui.base.BasePresenter

interface RegistrationPresenter2 : BasePresenter {

}
