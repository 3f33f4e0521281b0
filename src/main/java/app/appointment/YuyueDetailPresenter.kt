package app.appointment

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * This adds nothing to BasePresenter. It gives YuyueDetailView a presenter type for setPresenter.
 */
interface YuyueDetailPresenter : BasePresenter
