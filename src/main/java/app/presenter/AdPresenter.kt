package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * Contract for AdView's presenter. It declares nothing beyond BasePresenter.
 */
interface AdPresenter : BasePresenter {}
