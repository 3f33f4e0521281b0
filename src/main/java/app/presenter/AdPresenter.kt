package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * Contract for AdView's presenter. It declares the ad and user info requests.
 */
interface AdPresenter : BasePresenter {
    fun loadAds(position: String)
    fun loadUserInfo(userId: String, token: String)
}
