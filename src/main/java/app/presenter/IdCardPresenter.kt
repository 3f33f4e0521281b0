/*
 * Empty marker type binding IdCardView to IdCardPresenterImpl, which implements it.
 */
package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

interface IdCardPresenter : BasePresenter {
}
