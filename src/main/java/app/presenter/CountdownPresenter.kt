package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * Marker type; adds no members to BasePresenter.
 */
interface CountdownPresenter : BasePresenter
