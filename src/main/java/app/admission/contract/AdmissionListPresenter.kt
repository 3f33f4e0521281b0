/*
 * Presenter contract for the admission list screen, adding nothing to BasePresenter.
 */
package app.admission.contract

import com.dalveren.hxhapp.ui.base.BasePresenter

interface AdmissionListPresenter : BasePresenter{

}
