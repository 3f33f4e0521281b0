/*
 * Declares the screen callbacks an OrderPresenter drives, covering loading, empty and retry states
 * plus several ways of showing a message.
 */
package app.presenter

import com.dalveren.hxhapp.ui.base.BaseView

interface ConsultView : BaseView<OrderPresenter> {
    fun showError(message: String)
    fun hideLoading()
    fun showEmpty()
    fun showMessage(message: String)
    fun showToast(message: String)
    fun showWarning(message: String)

    fun showRetry()

    fun showNotice(message: String)

    fun hideEmpty()

    fun showFailure(message: String)
}
