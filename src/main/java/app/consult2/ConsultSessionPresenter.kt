/*
 * Drives a consultation comment screen: it loads comments for an order, loads session details and
 * saves a comment. It also runs a countdown whose ticks and finish are reported to a CommentsView.
 * The constructor builds three ResultObservers, starts the countdown and then registers with the
 * view. A successful session-info or save-comment response cancels the countdown, but a successful
 * comments load does not. stop drops the view and cancels the timer, after which every callback is
 * silent because all view calls go through commentsView?.
 */
package app.consult2

import android.os.CountDownTimer
import android.text.TextUtils

import androidx.fragment.app.Fragment

import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import app.util.CommonUtils

import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.CommentsBean
import com.dalveren.hxhapp.bean.ZxInfoFromPatientBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class ConsultSessionPresenter(tag: Fragment, view: CommentsView,
                              var countdownSeconds : Int) :
    CommentsPresenter {

    var fragment: Fragment = tag
    var commentsView: CommentsView? = view

    /**
     * Each startCountdown replaces this reference, so cancel only reaches the most recent timer.
     */
    private var timer : CountDownTimer? = null
    private var commentsCall: ResultObserver<BaseResult<CommentsBean>>

    private var sessionInfoCall: ResultObserver<BaseResult<ZxInfoFromPatientBean>>
    private var saveCommentsCall: ResultObserver<BaseResult<Any>>

    init {

        sessionInfoCall = ResultObserver(fragment.context, object :
            ObserverResultResponseListener<BaseResult<ZxInfoFromPatientBean>> {
            override fun onNext(result: BaseResult<ZxInfoFromPatientBean>?) {
                // Success needs an OK result with non-null data; an OK result whose data is null
                // falls to the message branch or the fixed text.
                if (result!=null && result.isResponseOk() && result.data != null){
                    timer?.cancel()
                    commentsView?.getZxSessionInfoSuccess(result.data)
                } else if (result!=null && !TextUtils.isEmpty(result.msg)){
                    // The !! cannot throw here because TextUtils.isEmpty has just ruled out a null
                    // message.
                    commentsView?.getZxSessionInfoFaild(result.msg!!)
                } else {
                    commentsView?.getZxSessionInfoFaild("获取咨询信息失败")
                }
            }

            override fun onError(throwable: ResponeThrowable?) {
                commentsView?.getZxSessionInfoFaild(
                    if (!TextUtils.isEmpty(throwable?.msg)) throwable!!.msg else "获取咨询信息失败")
            }

        }, false, true)

        saveCommentsCall = ResultObserver(fragment.context, object : ObserverResultResponseListener<BaseResult<Any>>{
            override fun onNext(result: BaseResult<Any>?) {
                // As with session info, an OK save whose data is null is reported as a failure
                // rather than a success.
                if (result!=null && result.isResponseOk() && result.data != null){
                    timer?.cancel()
                    commentsView?.saveCommentsSuccess()
                } else if (result!=null && !TextUtils.isEmpty(result.msg)){
                    commentsView?.saveCommentsFaild(result.msg!!)
                } else {
                    commentsView?.saveCommentsFaild("评价保存失败")
                }
            }

            override fun onError(throwable: ResponeThrowable?) {
                commentsView?.saveCommentsFaild(
                    if (!TextUtils.isEmpty(throwable?.msg)) throwable!!.msg else "评价保存失败")
            }

        }, true, true)

        commentsCall = ResultObserver(fragment.context, object : ObserverResultResponseListener<BaseResult<CommentsBean>>{
            override fun onNext(result: BaseResult<CommentsBean>?) {
                // A successful comments load leaves the countdown running.
                if (result!=null && result.isResponseOk() && result.data != null){
                    commentsView?.getCommentsSuccess(result.data)
                } else if (result!=null && !TextUtils.isEmpty(result.msg)){
                    commentsView?.getCommentsFaild(result.msg!!)
                } else {
                    commentsView?.getCommentsFaild("暂无评价")
                }
            }

            override fun onError(throwable: ResponeThrowable?) {
                commentsView?.getCommentsFaild(
                    if (!TextUtils.isEmpty(throwable?.msg)) throwable!!.msg else "暂无评价")
            }

        }, false, true)

        startCountdown()

        commentsView?.setPresenter(this)

    }

    fun loadComments(orderId : String, token : String) {
        // The token key is only added when the token is non-empty, but orderId is always sent.
        val map: MutableMap<String, Any> = HashMap<String, Any>()
        if (!TextUtils.isEmpty(token)) {
            map["token"] = token
        }
        map["orderId"] = orderId
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().getApiService().findCommentsByOrder(map),
            commentsCall
        )
    }

    fun loadSessionInfo(id: String, idType : String, token : String) {
        // LinkedHashMap keeps insertion order, so the token entry comes before the id entry.
        val map: MutableMap<String, Any> = LinkedHashMap<String, Any>()
        // The stored login token is sent, not the token argument
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            map["token"] = CommonUtils.getLoginToken()
        }
        // idType becomes the key, for example idType "orderId" with id "42" adds orderId=42.
        map[idType] = id
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().getApiService().getZxSessionDetail(map), sessionInfoCall)
    }

    fun startCountdown() {
        // Seconds become milliseconds, so 30 gives 30000 ms with a tick each second; 0 or less
        // makes CountDownTimer call onFinish straight away, which clears the comments.
        timer = object : CountDownTimer(countdownSeconds * 1000L, 1000L) {
            override fun onFinish() {
                commentsView?.clearComments()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors the remaining time, so 29600 ms shows 29.
                commentsView?.showCommentCount((millisUntilFinished / 1000).toInt())
            }
        }
        timer?.start()

    }

    fun saveComments(score: String, content: String, doctorId: String?,
                              orderId : String, token : String) {
        val map: MutableMap<String, Any> = HashMap()
        if (!TextUtils.isEmpty(token)) {
            map["token"] = token
        }
        if (!TextUtils.isEmpty(score)) {
            map["score"] = score
        }
        if (!TextUtils.isEmpty(content)) {
            map["content"] = content
        }
        // doctorId is nullable in the signature but must be non-null here, because !! throws
        // before any request is sent.
        map["doctorId"] = doctorId!!
        map["orderId"] = orderId
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().getApiService().createComment(map), saveCommentsCall)
    }

    /**
     * The null check makes a repeated stop a no-op; only the session-info observer has its
     * progress cancelled.
     */
    override fun stop() {
        if (commentsView != null) {
            this.commentsView = null
            sessionInfoCall.onCancelProgress()
            timer?.cancel()
        }
    }
}
