/*
 * Fetches and posts video comments and forwards each outcome to a CommentView. Two
 * ProgressObserver instances are built once in init, one per request kind, and every loadComments
 * and postComment call reuses them. Each call hands an apiService call and the matching observer
 * to ApiClient.subscribeSimple. Results arrive in the observers' callbacks, which send successes,
 * empty lists and failures to the view through the nullable view field. stop clears that field and
 * cancels both observers' progress, so callbacks that arrive afterwards update no view.
 */
package app.presenter.course

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import com.dalveren.hxhapp.base.BaseListResult
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.VideoCommentBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener

class VideoCommentPresenter(activity: FragmentActivity, view: CommentView) : CommentPresenter {

    private var activity: FragmentActivity = activity
    var view: CommentView? = view

    private var commentListRequest: ProgressObserver<BaseResult<BaseListResult<VideoCommentBean>>>
    private var commentPostRequest: ProgressObserver<BaseResult<Any>>

    init {
        commentListRequest = ProgressObserver(
            activity,
            object : ObserverResponseListener<BaseResult<BaseListResult<VideoCommentBean>>> {
                // A response counts as a success only when it is non-null and isResponseOk holds.
                // On success, a null or empty list shows the fixed fallback message instead of
                // calling showComments, so the view never receives an empty list.
                override fun onNext(result: BaseResult<BaseListResult<VideoCommentBean>>?) {
                    val commentList = result?.data?.list
                    if (result != null && result.isResponseOk()) {
                        if (commentList != null && !commentList.isEmpty()) {
                            this@VideoCommentPresenter.view?.showComments(commentList)
                        } else {
                            this@VideoCommentPresenter.view?.showMessage("\u6682\u65e0\u8bc4\u8bba")
                        }
                    } else {
                        // A failed response shows the server's msg when it has one, otherwise the
                        // same fallback text as the empty-list case.
                        when {
                            result == null || TextUtils.isEmpty(result.msg) -> this@VideoCommentPresenter.view?.showMessage(
                                "\u6682\u65e0\u8bc4\u8bba"
                            )
                            else -> this@VideoCommentPresenter.view?.showMessage(result.msg)
                        }
                    }
                }

                // Transport errors follow the same rule, and this list path reports every failure
                // through showMessage, never through an error callback.
                override fun onError(throwable: ResponeThrowable?) {
                    when {
                        throwable == null || TextUtils.isEmpty(throwable.msg) -> {
                            this@VideoCommentPresenter.view?.showMessage("\u6682\u65e0\u8bc4\u8bba")
                        }
                        else -> {
                            this@VideoCommentPresenter.view?.showMessage(throwable.msg)
                        }
                    }
                }

            }, false, true
        )

        commentPostRequest = ProgressObserver(
            activity,
            object : ObserverResponseListener<BaseResult<Any>> {
                // Success calls onCommentSubmitted with no payload, and the result's data is
                // ignored.
                override fun onNext(result: BaseResult<Any>?) {
                    if (result != null && result.isResponseOk()) {
                        this@VideoCommentPresenter.view?.onCommentSubmitted()
                    } else {
                        // Failed responses and errors both go to showSubmitError. They prefer a
                        // non-empty msg over a fixed fallback text that differs from the list one.
                        if (result == null || TextUtils.isEmpty(result.msg))
                            this@VideoCommentPresenter.view?.showSubmitError("\u8bc4\u8bba\u5931\u8d25\u8bf7\u91cd\u8bd5")
                        else
                            this@VideoCommentPresenter.view?.showSubmitError(result.msg)
                    }
                }

                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable == null || TextUtils.isEmpty(throwable.msg))
                        this@VideoCommentPresenter.view?.showSubmitError("\u8bc4\u8bba\u5931\u8d25\u8bf7\u91cd\u8bd5")
                    else
                        this@VideoCommentPresenter.view?.showSubmitError(throwable.msg)
                }

            }, false, true
        )

        // This runs last in init, so both observers are assigned before the view receives the
        // presenter.
        this.view?.setPresenter(this)
    }

    /**
     * The null check means a repeated stop call neither clears the view again nor cancels the
     * observers a second time.
     */
    override fun stop() {
        if (view != null) {
            this.view = null
            commentListRequest.onCancelProgress()
            commentPostRequest.onCancelProgress()
        }
    }

    /**
     * Every call reuses the single commentPostRequest observer, and parms goes unchanged to
     * postVideoComment.
     */
    fun postComment(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.postVideoComment(parms), commentPostRequest
        )
    }

    /**
     * Every call reuses the single commentListRequest observer, and parms goes unchanged to
     * getVideoComments.
     */
    fun loadComments(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getVideoComments(parms), commentListRequest
        )
    }
}
