package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * Marker type for the profile screen. It declares nothing beyond BasePresenter.
 */
interface ProfilePresenter2 : BasePresenter
