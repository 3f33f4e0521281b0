package app.presenter.course

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * Marker type. It adds nothing to BasePresenter and only types OrderDetailView.
 */
interface OrderDetailPresenter : BasePresenter {

}
