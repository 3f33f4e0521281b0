/*
 * Presents a video detail screen by handing API calls from the shared ApiClient to prebuilt
 * ResultObserver instances whose listeners turn each outcome into calls on a VideoDetailView.
 * Every listener follows one pattern: an ok result goes to a success method, and anything else
 * goes to an error method with the server or throwable message, or with a fixed fallback text when
 * that message is null or empty. The follow, collect and praise observers each serve both an
 * action and its cancel, and a Boolean field set just before subscribing picks which view methods
 * the reply reaches. stop() detaches the view and cancels progress on every observer, so later
 * replies reach nothing.
 */
package app.presenter.vlog

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.VLogCommentBean
import com.dalveren.hxhapp.bean.VideoModel
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class VideoDetailPresenter2(tag: FragmentActivity, view: VideoDetailView) : VideoDetailPresenter {

    var activity: FragmentActivity
    /**
     * Nullable even though the constructor takes a non-null view, because stop() clears it. Every
     * callback reaches it through a safe call, so a reply that arrives after stop() is dropped.
     */
    var view: VideoDetailView? = null
    /**
     * Unlike the other observers, this one is built with its first flag set to true. Its listener
     * receives a VideoModel result instead of a plain Any.
     */
    var videoRequest: ResultObserver<BaseResult<VideoModel>>? = null
    var followRequest: ResultObserver<BaseResult<Any>>? = null
    var collectRequest: ResultObserver<BaseResult<Any>>? = null
    var updateRequest: ResultObserver<BaseResult<Any>>? = null
    var deleteRequest: ResultObserver<BaseResult<Any>>? = null
    var commentsRequest: ResultObserver<BaseResult<List<VLogCommentBean>>>? = null
    var praiseRequest: ResultObserver<BaseResult<Any>>? = null
    // Each flag tells the shared observer whether the last request was the action or its cancel
    var followAction: Boolean = false
    var collectAction: Boolean = false
    var praiseAction: Boolean = false

    init {
        this.view = view
        this.activity = tag

        // Listeners refer to the presenter's view through this@VideoDetailPresenter2 because
        // inside the anonymous object a bare "view" would not name the presenter's field.
        videoRequest = ResultObserver(activity, object: ObserverResultResponseListener<BaseResult<VideoModel>> {
            override fun onError(throwable: ResponeThrowable?) {
                // TextUtils.isEmpty is true for null as well as for "", so a throwable whose msg
                // is null or blank falls through to the fallback text.
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    this@VideoDetailPresenter2.view?.showVideoError(throwable.msg)
                } else {
                    this@VideoDetailPresenter2.view?.showVideoError("获取详情失败")
                }
            }

            override fun onNext(result: BaseResult<VideoModel>?) {
                // A null result is treated as a failure. It takes the else branch and, with no msg
                // to show, ends at the fallback text.
                if (result != null && result.isResponseOk) {
                    this@VideoDetailPresenter2.view?.showVideoDetail(result.data)
                } else {
                    // For example, a result that is not ok with msg "" reaches the second else and
                    // shows the fixed fallback instead of an empty error.
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        this@VideoDetailPresenter2.view?.showVideoError(result.msg);
                    } else {
                        this@VideoDetailPresenter2.view?.showVideoError("获取详情失败")
                    }
                }
            }
        }, true, true)

        followRequest = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<Any>> {
            override fun onError(throwable: ResponeThrowable?) {
                // true (set by follow) routes errors to showReplyError, and false (set by
                // cancelFollow) routes them to showAddCommentError. onNext below branches on the
                // same flag, so the success and error methods stay paired.
                if (followAction) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        this@VideoDetailPresenter2.view?.showReplyError(throwable.msg);
                    } else {
                        this@VideoDetailPresenter2.view?.showReplyError("访问出错");
                    }
                } else {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        this@VideoDetailPresenter2.view?.showAddCommentError(throwable.msg);
                    } else {
                        this@VideoDetailPresenter2.view?.showAddCommentError("访问出错");
                    }
                }
            }

            override fun onNext(result: BaseResult<Any>?) {
                // On success, true calls onReplySuccess and false calls onAddCommentSuccess.
                if (followAction) {
                    if (result != null && result.isResponseOk) {
                        this@VideoDetailPresenter2.view?.onReplySuccess()
                    } else {
                        if (result != null && !TextUtils.isEmpty(result.msg)) {
                            this@VideoDetailPresenter2.view?.showReplyError(result.msg);
                        } else {
                            this@VideoDetailPresenter2.view?.showReplyError("访问出错");
                        }
                    }
                } else {
                    if (result != null && result.isResponseOk) {
                        this@VideoDetailPresenter2.view?.onAddCommentSuccess()
                    } else {
                        if (result != null && !TextUtils.isEmpty(result.msg)) {
                            this@VideoDetailPresenter2.view?.showAddCommentError(result.msg);
                        } else {
                            this@VideoDetailPresenter2.view?.showAddCommentError("访问出错");
                        }
                    }
                }
            }
        }, false, true)

        collectRequest = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<Any>> {
            override fun onError(throwable: ResponeThrowable?) {
                // true (set by collect) uses the collect methods. false (set by cancelCollect)
                // sends errors to showFollowError.
                if (collectAction) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        this@VideoDetailPresenter2.view?.showCollectError(throwable.msg);
                    } else {
                        this@VideoDetailPresenter2.view?.showCollectError("访问出错");
                    }
                } else {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        this@VideoDetailPresenter2.view?.showFollowError(throwable.msg);
                    } else {
                        this@VideoDetailPresenter2.view?.showFollowError("访问出错");
                    }
                }
            }

            override fun onNext(result: BaseResult<Any>?) {
                if (collectAction) {
                    if (result != null && result.isResponseOk) {
                        this@VideoDetailPresenter2.view?.onCollectSuccess()
                    } else {
                        if (result != null && !TextUtils.isEmpty(result.msg)) {
                            this@VideoDetailPresenter2.view?.showCollectError(result.msg);
                        } else {
                            this@VideoDetailPresenter2.view?.showCollectError("访问出错");
                        }
                    }
                } else {
                    // With collectAction false, a successful reply calls onShareSuccess, while
                    // failures in this branch go to showFollowError.
                    if (result != null && result.isResponseOk) {
                        this@VideoDetailPresenter2.view?.onShareSuccess()
                    } else {
                        if (result != null && !TextUtils.isEmpty(result.msg)) {
                            this@VideoDetailPresenter2.view?.showFollowError(result.msg);
                        } else {
                            this@VideoDetailPresenter2.view?.showFollowError("访问出错");
                        }
                    }
                }
            }
        }, false, true)

        praiseRequest = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<Any>> {
            override fun onError(throwable: ResponeThrowable?) {
                // true (set by praise) sends errors to showShareError, and false (set by
                // cancelPraise) sends them to showLikeError.
                if (praiseAction) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        this@VideoDetailPresenter2.view?.showShareError(throwable.msg);
                    } else {
                        this@VideoDetailPresenter2.view?.showShareError("访问出错");
                    }
                } else {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        this@VideoDetailPresenter2.view?.showLikeError(throwable.msg);
                    } else {
                        this@VideoDetailPresenter2.view?.showLikeError("访问出错");
                    }
                }
            }

            override fun onNext(result: BaseResult<Any>?) {
                // With praiseAction true, success calls onReportSuccess. With false, the branch
                // below calls onLikeSuccess.
                if (praiseAction) {
                    if (result != null && result.isResponseOk) {
                        this@VideoDetailPresenter2.view?.onReportSuccess()
                    } else {
                        if (result != null && !TextUtils.isEmpty(result.msg)) {
                            this@VideoDetailPresenter2.view?.showShareError(result.msg);
                        } else {
                            this@VideoDetailPresenter2.view?.showShareError("访问出错");
                        }
                    }
                } else {
                    if (result != null && result.isResponseOk) {
                        this@VideoDetailPresenter2.view?.onLikeSuccess()
                    } else {
                        if (result != null && !TextUtils.isEmpty(result.msg)) {
                            this@VideoDetailPresenter2.view?.showLikeError(result.msg);
                        } else {
                            this@VideoDetailPresenter2.view?.showLikeError("访问出错");
                        }
                    }
                }
            }
        }, false, true)

        // Needs no mode flag because updateVideo is its only caller. Success calls
        // onFollowSuccess, and every failure goes to showReportError.
        updateRequest = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<Any>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    this@VideoDetailPresenter2.view?.showReportError(throwable.msg)
                } else {
                    this@VideoDetailPresenter2.view?.showReportError("访问出错");
                }
            }

            override fun onNext(result: BaseResult<Any>?) {
                if (result != null && result.isResponseOk) {
                    this@VideoDetailPresenter2.view?.onFollowSuccess()
                } else {
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        this@VideoDetailPresenter2.view?.showReportError(result.msg);
                    } else {
                        this@VideoDetailPresenter2.view?.showReportError("访问出错");
                    }
                }
            }
        }, false, true)

        // The fallback text in onError differs from the one in onNext, so a missing message reads
        // differently for a thrown error and for a rejected response.
        deleteRequest = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<Any>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    this@VideoDetailPresenter2.view?.showPostCommentError(throwable.msg)
                } else {
                    this@VideoDetailPresenter2.view?.showPostCommentError("操作失败")
                }

            }

            override fun onNext(result: BaseResult<Any>?) {
                if (result != null && result.isResponseOk) {
                    this@VideoDetailPresenter2.view?.onPostCommentSuccess()
                } else {
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        this@VideoDetailPresenter2.view?.showPostCommentError(result.msg);
                    } else {
                        this@VideoDetailPresenter2.view?.showPostCommentError("访问出错");
                    }
                }
            }
        }, false, true)

        // On success the comment list in result.data is passed to showComments as received. Like
        // deleteRequest, its onError and onNext use different fallback texts.
        commentsRequest = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<List<VLogCommentBean>>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    this@VideoDetailPresenter2.view?.showCommentsError(throwable.msg)
                } else {
                    this@VideoDetailPresenter2.view?.showCommentsError("操作失败")
                }

            }

            override fun onNext(result: BaseResult<List<VLogCommentBean>>?) {
                if (result != null && result.isResponseOk) {
                    this@VideoDetailPresenter2.view?.showComments(result.data)
                } else {
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        this@VideoDetailPresenter2.view?.showCommentsError(result.msg);
                    } else {
                        this@VideoDetailPresenter2.view?.showCommentsError("访问出错");
                    }
                }
            }
        }, false, true)

        // Runs last so that the view receives a presenter whose observers are all built. A view
        // that acts inside setPresenter therefore never meets a null observer.
        this.view?.setPresenter(this)
    }

    /**
     * The flag is cleared before subscribing so that the reply takes the false branch. The token
     * and doctorId entries go through toString(), and in Kotlin a missing key gives the text
     * "null" rather than an exception.
     */
    override fun cancelPraise(parms: Map<String, Any>) {
        praiseAction = false
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.cancelAttention(parms["token"].toString(), parms["doctorId"].toString()), praiseRequest)
    }

    /**
     * The whole map goes to removeCollection unchanged, so the caller must supply every key that
     * call needs.
     */
    override fun cancelCollect(parms: Map<String, Any>) {
        collectAction = false
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.removeCollection(parms), collectRequest)
    }

    /**
     * Sets the shared flag to false, so the reply is shown through the add-comment methods of
     * followRequest.
     */
    override fun cancelFollow(parms: Map<String, Any>) {
        followAction = false
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.cancelShortVideoLike(parms), followRequest)
    }

    /**
     * Same two map entries as cancelPraise, but the flag is set to true first, so the reply lands
     * in the branch with showShareError and onReportSuccess.
     */
    override fun praise(parms: Map<String, Any>) {
        praiseAction = true
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.createAttention(parms["token"].toString(), parms["doctorId"].toString()), praiseRequest)
    }

    /**
     * collectAction is set before subscribing. If the reply could arrive before the flag was set,
     * it would be routed to the wrong branch.
     */
    override fun collect(parms: Map<String, Any>) {
        collectAction = true
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.createCollection(parms), collectRequest)
    }

    /**
     * Shares followRequest with cancelFollow, and the true flag is what sends the reply to the
     * reply methods.
     */
    override fun follow(parms: Map<String, Any>) {
        followAction = true
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.likeShortVideo(parms), followRequest)
    }

    /**
     * No flag is involved, because updateRequest has a single outcome path.
     */
    override fun updateVideo(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.maintainShortVideoTimes(parms), updateRequest)
    }

    /**
     * The null check makes repeated calls harmless: only the first call cancels the observers.
     */
    override fun stop() {
        if (view != null) {
            // The view is cleared before the observers are cancelled, so any callback that still
            // fires during or after cancellation finds a null view and does nothing.
            this.view = null
            videoRequest?.onCancelProgress()
            followRequest?.onCancelProgress()
            collectRequest?.onCancelProgress()
            updateRequest?.onCancelProgress()
            deleteRequest?.onCancelProgress()
            commentsRequest?.onCancelProgress()
            praiseRequest?.onCancelProgress()
        }
    }
}
