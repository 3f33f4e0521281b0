package app.presenter

import com.dalveren.hxhapp.ui.base.BaseView

/**
 * View contract tied to HospitalPresenter2 through BaseView's type parameter.
 */
interface HospitalView:BaseView<HospitalPresenter2> {
    fun showStatus(status: Int)

    fun showEmpty()

    fun hideLoading()

    fun showError(msg: String)
}
