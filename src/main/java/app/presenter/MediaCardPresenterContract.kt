package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * Declares the ad, user info, SMS code and login requests.
 */
interface MediaCardPresenterContract : BasePresenter {
    fun loadAds(position: String)
    fun loadUserInfo(userId: String, token: String)
    fun sendSmsCode(phoneNum: String)
    fun login(userName: String, pwd: String)
    fun loginWithSms(phoneNum: String, verify: String)
}
