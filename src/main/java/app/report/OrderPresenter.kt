/*
 * Presenter type for OrderView; it adds nothing to BasePresenter.
 */
package app.report

import com.dalveren.hxhapp.ui.base.BasePresenter

interface OrderPresenter : BasePresenter {
}
