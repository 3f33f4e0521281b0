/*
 * Callbacks for a comment screen: listing comments, general messages, submit failures and a
 * successful submission notice.
 */
package app.presenter.course

import com.dalveren.hxhapp.bean.VideoCommentBean
import com.dalveren.hxhapp.ui.base.BaseView

interface CommentView : BaseView<CommentPresenter> {

    fun showComments(commentList: List<VideoCommentBean>)

    fun showMessage(msg: String)

    fun showSubmitError(msg: String)

    fun onCommentSubmitted()

}
