package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * Marker contract for the guardian presenter. It adds nothing to BasePresenter.
 */
interface GuardianPresenter : BasePresenter {
}
