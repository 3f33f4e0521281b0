/*
 * Notice detail screen contract: either one non-null NoticeDetailBean to display, or an error
 * message.
 */
package app.presenter

import com.dalveren.hxhapp.bean.NoticeDetailBean
import com.dalveren.hxhapp.ui.base.BaseView

interface NoticeDetailView : BaseView<NoticeDetailPresenter> {
    fun showNoticeDetail(noticeDetail: NoticeDetailBean)

    fun showError(message: String)
}
