/*
 * Declares the callbacks an admission notice content screen receives from its presenter: loaded
 * content and notice template, save success or failure, and messages.
 */
package app.admission.contract

import com.dalveren.hxhapp.base.AdmissionContentBean
import com.dalveren.hxhapp.base.NoticeTemplateBean
import com.dalveren.hxhapp.ui.base.BaseView

/**
 * Pure MVP: 仅接收数据、展示给用户。
 * 入院告知应知应会内容 View。
 */
interface AdmissionContentView : BaseView<AdmissionContentPresenter> {
    fun showContent(response: AdmissionContentBean)
    fun showNoticeTemplate(noticeTemplate: NoticeTemplateBean)
    fun saveOperateSuccess()
    fun saveOperateFailed(msg: String)
    fun showMessage(msg: String)
    fun showLoadError(msg: String)
}
