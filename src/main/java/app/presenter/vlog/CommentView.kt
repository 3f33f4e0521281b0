/*
 * Callbacks driven by CommentPresenterImpl: comment list results, like and cancel outcomes through
 * the add-comment and reply pairs, and comment posting results.
 */
package app.presenter.vlog

import com.dalveren.hxhapp.bean.VLogCommentBean
import com.dalveren.hxhapp.ui.base.BaseView

interface CommentView : BaseView<CommentPresenter> {
    fun showComments(comments: List<VLogCommentBean>)

    fun onReplySuccess()

    fun showCommentsError(message: String)

    fun showReplyError(message: String)

    fun onPostCommentSuccess()

    fun showAddCommentError(message: String)

    fun onAddCommentSuccess()

    fun showPostCommentError(message: String)
}
