package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * Marker type for the settings screen. It declares nothing beyond BasePresenter.
 */
interface SettingsPresenter : BasePresenter
