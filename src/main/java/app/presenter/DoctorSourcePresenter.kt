/*
 * Presenter contract for doctor sources; declares nothing beyond BasePresenter.
 */
package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

interface DoctorSourcePresenter : BasePresenter {
}
