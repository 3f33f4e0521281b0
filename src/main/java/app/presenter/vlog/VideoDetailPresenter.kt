package app.presenter.vlog

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * Declares nothing beyond BasePresenter.
 */
interface VideoDetailPresenter : BasePresenter
