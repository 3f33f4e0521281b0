/*
 * View callbacks for a countdown: each tick, code sent, finish and errors.
 */
package app.presenter

import com.dalveren.hxhapp.ui.base.BaseView

interface HospitalView:BaseView<HospitalPresenter2> {
    fun onCountdownTick(count: Int)

    fun showCodeSent()

    fun onCountdownFinished()

    fun showError(msg: String)
}
