/*
 * Screen contract that receives a possibly null comment list with a message, or an error message.
 */
package app.consult

import com.dalveren.hxhapp.bean.CommentsBean
import com.dalveren.hxhapp.ui.base.BaseView

interface CommentView : BaseView<CommentPresenter> {
    fun showComments(result: List<CommentsBean>?, message: String)
    fun showError(message: String)
}
