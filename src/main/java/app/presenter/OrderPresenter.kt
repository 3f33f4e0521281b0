/*
 * Presenter type that adds no members to BasePresenter.
 */
package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

interface OrderPresenter:BasePresenter {
}
