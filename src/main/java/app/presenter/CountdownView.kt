/*
 * Callbacks for a code-sending and password reset screen, including per-second countdown ticks and
 * a finish signal.
 */
package app.presenter

import com.dalveren.hxhapp.ui.base.BaseView

interface CountdownView : BaseView<CountdownPresenter> {
    fun showSendCodeError(message: kotlin.String)
    fun onCountdownTick(count: Int)
    fun onCountdownFinished()
    fun showCodeSent()
    fun showPasswordReset()
    fun showResetError(message: kotlin.String)
}
