/*
 * Message screen contract. showMessageList accepts a null list, so implementations have to handle
 * that case.
 */
package app.presenter

import com.dalveren.hxhapp.bean.MessageInfoBean
import com.dalveren.hxhapp.ui.base.BaseView

interface MessageView : BaseView<MessagePresenter> {
    fun showMessageList(messageList: List<MessageInfoBean>?)

    fun showMessageError(message: String)
}
