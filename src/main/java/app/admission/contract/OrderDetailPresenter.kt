/*
 * Presenter contract for the order detail screen, adding nothing to BasePresenter.
 */
package app.admission.contract

import com.dalveren.hxhapp.ui.base.BasePresenter

interface OrderDetailPresenter : BasePresenter {

}
