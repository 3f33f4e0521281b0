package app.clinic.checkout

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * 类描述：订单的Presenter
 */

interface OrderNoticePresenter: BasePresenter {
}
