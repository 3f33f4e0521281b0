package app.appointment

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * Presenter type of YuyueView: loads a card's bookings page by page and cancels one booking.
 */
interface ReferralPresenter : BasePresenter {
    fun loadYuyueList(pageNo: Int, icno: String)

    fun cancelAppointment(id: String, module: String)
}
