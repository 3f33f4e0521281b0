package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * Declares the media card list request.
 */
interface ListPresenter:BasePresenter {
    fun loadMediaCard(token: String)
}
