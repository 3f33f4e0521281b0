/*
 * Presenter contract for MediaCardPresenterImpl; declares nothing beyond BasePresenter.
 */
package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

interface MediaCardPresenter2 : BasePresenter {
}
