/*
 * Screen contract for the password check. showResult receives the non-null data of a successful
 * reply, and showError receives a message.
 */
package app.presenter

import com.dalveren.hxhapp.ui.base.BaseView

interface PasswordView : BaseView<PasswordPresenter> {
    fun showError(message: String)

    fun showResult(result: Any)
}
