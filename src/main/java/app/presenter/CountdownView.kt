package app.presenter

import com.dalveren.hxhapp.ui.base.BaseView

/**
 * Paired with CountdownPresenter through BaseView's type parameter.
 */
interface CountdownView : BaseView<CountdownPresenter> {
    fun showPhone(phone: kotlin.String)
    fun onCountdownTick(count: Int)
    fun onCountdownFinished()
    fun showLoading()
    fun showCodeSent()
    fun showCodeError(message: kotlin.String)
}
