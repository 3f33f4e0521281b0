package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * Adds nothing to BasePresenter; it serves only as a distinct presenter type.
 */
interface OrderPresenter2 : BasePresenter {
}
