package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * Presenter type for the settings screen. It declares the requests HomeView2's presenter makes.
 */
interface SettingsPresenter : BasePresenter {
    fun requestQuestion(questionId: String)
    fun createOrder(parms: Map<String, Any>)
    fun loadDoctors(parms: Map<String, Any>)
    fun loadAds(position: String)
    fun loadRecords(parms: Map<String, Any>)
    fun loadSchools(parms: Map<String, Any>)
    fun loadConsults(parms: Map<String, Any>)
    fun saveData(parms: Map<String, Any>)
}
