/*
 * Loads, likes, unlikes and posts comments for short videos, and forwards each outcome to a
 * CommentView. Each request kind has its own observer, created once at construction: a list
 * observer, two like observers built by praiseObserver with a fixed cancel flag, and a
 * comment-post observer. Each public method subscribes its API call to the matching observer
 * through ApiClient. stop() detaches the view, so responses that arrive later reach nothing.
 */
package app.presenter.vlog

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.VLogCommentBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class CommentPresenterImpl(
    private var activity: FragmentActivity,
    commentView: CommentView
) : CommentPresenter {

    /**
     * The private setter leaves stop() as the only way to detach, and every callback goes through
     * a safe call on this.
     */
    var view: CommentView? = commentView
        private set

    private val commentListRequest = ResultObserver(
        activity,
        object : ObserverResultResponseListener<BaseResult<List<VLogCommentBean>>> {
            override fun onNext(result: BaseResult<List<VLogCommentBean>>?) {
                // An ok response with null or empty data shows the fixed fallback text instead of
                // an empty list. A failure shows the server msg if it is non-empty, and otherwise
                // the same fallback.
                if (result != null && result.isResponseOk) {
                    if (result.data != null && !result.data.isEmpty()) {
                        view?.showComments(result.data)
                    } else {
                        view?.showCommentsError("暂无数据")
                    }
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    view?.showCommentsError(result.msg)
                } else {
                    view?.showCommentsError("暂无数据")
                }
            }

            // Errors delivered here fall back to a different fixed text than onNext uses, so the
            // view can receive either string.
            override fun onError(throwable: ResponeThrowable?) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    view?.showCommentsError(throwable.msg)
                } else {
                    view?.showCommentsError("操作失败")
                }
            }

        },
        false, true
    )

    fun loadComments(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getVLogComments(
                parms
            ), commentListRequest
        )
    }

    /**
     * Whether the last like request sent was a cancel.
     */
    var cancellingPraise = false
        private set

    /**
     * Builds the observer for cancelling a like or liking, routing each result by the given flag.
     */
    private fun praiseObserver(isCancel: Boolean) = ResultObserver(
        activity,
        object : ObserverResultResponseListener<BaseResult<Any>> {
            // isCancel is captured when the observer is built, so routing depends on which
            // observer received the response, not on cancellingPraise. The cancel observer reports
            // through the reply callbacks, and the like observer reports through the add-comment
            // callbacks.
            override fun onNext(result: BaseResult<Any>?) {
                if (isCancel) {
                    if (result != null && result.isResponseOk) {
                        view?.onReplySuccess()
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        view?.showReplyError(result.msg)
                    } else {
                        view?.showReplyError("访问出错")
                    }
                } else {
                    if (result != null && result.isResponseOk) {
                        view?.onAddCommentSuccess()
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        view?.showAddCommentError(result.msg)
                    } else {
                        view?.showAddCommentError("访问出错")
                    }
                }
            }

            // This follows the same split as onNext: a non-empty throwable msg is shown, and
            // otherwise the shared fallback text, on the callback family chosen by isCancel.
            override fun onError(throwable: ResponeThrowable?) {
                if (isCancel) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        view?.showReplyError(throwable.msg)
                    } else {
                        view?.showReplyError("访问出错")
                    }
                } else {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        view?.showAddCommentError(throwable.msg)
                    } else {
                        view?.showAddCommentError("访问出错")
                    }
                }
            }

        },
        false, true
    )

    /**
     * Each flag value gets its own long-lived observer, so each response is reported on the
     * callbacks tied to the observer it was subscribed to.
     */
    private val cancelPraiseRequest = praiseObserver(true)

    private val praiseRequest = praiseObserver(false)

    fun cancelPraise(parms: Map<String, Any>) {
        // Marks that a cancel is in progress; the response goes to the reply callbacks.
        cancellingPraise = true
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.cancelShortVideoLike(
                parms
            ), cancelPraiseRequest
        )
    }

    fun praise(parms: Map<String, Any>) {
        // Marks that no cancel is in progress; the response goes to the add-comment callbacks.
        cancellingPraise = false
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.likeShortVideo(
                parms
            ), praiseRequest
        )
    }

    /**
     * Separate from the like requests, so posting never depends on the cancellingPraise flag.
     */
    private val commentPostRequest = ResultObserver(
        activity,
        object : ObserverResultResponseListener<BaseResult<Any>> {
            override fun onNext(result: BaseResult<Any>?) {
                if (result != null && result.isResponseOk) {
                    view?.onPostCommentSuccess()
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    view?.showPostCommentError(result.msg)
                } else {
                    view?.showPostCommentError("访问出错")
                }
            }

            override fun onError(throwable: ResponeThrowable?) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    view?.showPostCommentError(throwable.msg)
                } else {
                    view?.showPostCommentError("操作失败")
                }
            }

        },
        false, true
    )

    /**
     * Every call reuses commentPostRequest, and the outcome goes only to the post-comment
     * callbacks.
     */
    fun postComment(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.submitShortVideoComment(
                parms
            ), commentPostRequest
        )
    }

    /**
     * This block is placed after all observer properties because initializers run in source order.
     * If it were moved higher, the view would get a presenter whose observers are still null.
     */
    init {
        view?.setPresenter(this)
    }

    override fun stop() {
        // Releasing the view first means any response still in flight reaches no view. All the
        // observers cancel their progress, and a repeat call does nothing.
        if (view != null) {
            view = null
            commentPostRequest.onCancelProgress()
            commentListRequest.onCancelProgress()
            cancelPraiseRequest.onCancelProgress()
            praiseRequest.onCancelProgress()
        }
    }
}
