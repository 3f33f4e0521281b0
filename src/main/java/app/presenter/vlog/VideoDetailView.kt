/*
 * Callbacks for a video detail screen, bound to VideoDetailPresenter through BaseView. It repeats
 * CommentView's comment list, reply, add-comment and post-comment callbacks. It adds success and
 * error pairs for follow, collect, like, share and report, plus showVideoDetail and showVideoError
 * for the video itself.
 */
package app.presenter.vlog

import com.dalveren.hxhapp.bean.VLogCommentBean
import com.dalveren.hxhapp.bean.VideoModel
import com.dalveren.hxhapp.ui.base.BaseView

interface VideoDetailView : BaseView<VideoDetailPresenter> {
    fun showVideoDetail(video: VideoModel)

    fun showAddCommentError(message: String)

    fun onPostCommentSuccess()

    fun showFollowError(message: String)

    fun showReportError(message: String)

    fun showVideoError(message: String)

    fun onCollectSuccess()

    fun showComments(comments: List<VLogCommentBean>)

    fun onReplySuccess()

    fun onFollowSuccess()

    fun showCollectError(message: String)

    fun showShareError(message: String)

    fun showPostCommentError(message: String)

    fun onReportSuccess()

    fun showCommentsError(message: String)

    fun showReplyError(message: String)

    fun onAddCommentSuccess()

    fun showLikeError(message: String)

    fun onShareSuccess()

    fun onLikeSuccess()
}
