package app.presenter.course

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * Declares the school list and banner requests and types HomeView.
 */
interface HomePresenter : BasePresenter {
    fun loadSchoolList(parms: MutableMap<String, Any>)
    fun loadBanners(position: String)
    fun loadOtherSchools(parms: MutableMap<String, Any>)
}
