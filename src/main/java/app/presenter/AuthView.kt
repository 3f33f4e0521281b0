/*
 * Callbacks for a screen bound to ProfilePresenter2: notices, results, errors and user info.
 */
package app.presenter

import com.dalveren.hxhapp.ui.base.BaseView

interface AuthView : BaseView<ProfilePresenter2> {
    fun showNotice(msg : kotlin.String)
    fun showResult(data : Any)
    fun showError(msg : kotlin.String)
    fun showUserInfo(bean: Any)
}
