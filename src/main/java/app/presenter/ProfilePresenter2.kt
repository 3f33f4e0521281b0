package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * Presenter type for the profile screen. It declares the profile submit and update requests.
 */
interface ProfilePresenter2 : BasePresenter {
    fun submitProfile(params: Map<String, Any>)
    fun updateProfile(params: Map<String, Any?>)
}
