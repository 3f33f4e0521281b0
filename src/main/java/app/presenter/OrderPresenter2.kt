package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * Declares the main page requests; it also serves as a distinct presenter type.
 */
interface OrderPresenter2 : BasePresenter {
    fun bindMedicalCard(equipmentCode: String, cardNo: String, token: String)
    fun changePassword(phoneNum: String, oldPwd: String, newPwd: String)
    fun loadHomeAds(position: String)
    fun loadBannerAds(position: String)
    fun loadPopupAds(position: String)
    fun loadCategories(parms: Map<String, Any>)
    fun loadMedicCards(token: String)
    fun loadOrderStates(parms: Map<String, Any>)
    fun loadTreatmentList(parms: Map<String, Any>)
    fun loadConfig(configkey: String, token: String)
}
