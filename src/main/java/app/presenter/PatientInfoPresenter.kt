/*
 * Empty presenter contract for PatientInfoView; adds nothing to BasePresenter.
 */
package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

interface PatientInfoPresenter : BasePresenter {
}
