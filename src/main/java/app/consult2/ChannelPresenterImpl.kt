/*
 * Sends two network requests through the shared ApiClient and routes each reply to a ReviewView.
 * Each request has its own observer, built once with the presenter and reused for every later
 * call. Each observer turns an OK reply, a server message or an error into exactly one view call.
 * The view receives this presenter in init. stop() cancels both observers and drops the view, so
 * any later callback finds mView null and does nothing.
 */
package app.consult2

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

/**
 * 频道的网络请求处理
 *
 */
class ChannelPresenterImpl(private val tag: FragmentActivity, view: ReviewView) : ReviewPresenter {

    /**
     * Nullable so that stop() can detach the view; the private setter means only code in this
     * class can clear it.
     */
    var mView: ReviewView? = view
        private set

    /**
     * Session replies: non-null data on an OK response goes to showReviewFailure. Otherwise the
     * server msg goes to showReviewWarning, and if that is empty, a fixed fallback goes there
     * instead.
     */
    private val sessionObserver = ResultObserver<BaseResult<String?>>(tag, object : ObserverResultResponseListener<BaseResult<String?>> {
        override fun onError(throwable: ResponeThrowable?) {
            mView?.showReviewWarning(if (!TextUtils.isEmpty(throwable?.msg)) throwable!!.msg else "获取会话信息失败")
        }

        override fun onNext(result: BaseResult<String?>?) {
            if (result?.isResponseOk() == true && result.data != null) {
                mView?.showReviewFailure(result.data!!)
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                mView?.showReviewWarning(result.msg!!)
            } else {
                mView?.showReviewWarning("获取会话信息失败")
            }
        }
    }, true, true)

    /**
     * Mirrors sessionObserver but reports to showReviewError and showReviewTip, and passes false
     * as its third constructor argument where sessionObserver passes true.
     */
    private val channelObserver = ResultObserver<BaseResult<String?>>(tag, object : ObserverResultResponseListener<BaseResult<String?>> {
        override fun onError(throwable: ResponeThrowable?) {
            mView?.showReviewTip(if (!TextUtils.isEmpty(throwable?.msg)) throwable!!.msg else "获取频道信息失败")
        }

        override fun onNext(result: BaseResult<String?>?) {
            if (result?.isResponseOk() == true && result.data != null) {
                mView?.showReviewError(result.data!!)
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                mView?.showReviewTip(result.msg!!)
            } else {
                mView?.showReviewTip("获取频道信息失败")
            }
        }
    }, false, true)

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so both observers
     * already exist when the view receives this presenter.
     */
    init {
        mView?.setPresenter(this)
    }

    /**
     * 加载频道信息
     *
     * @param channelName 频道编号
     * @param pageSize    每页数量
     */
    fun loadChannel(channelName: String, pageSize: Int, token: String) {
        // The service takes pageSize before channelName, the reverse of this method's parameter
        // order.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getAgoraChannelKey(pageSize, channelName, token), channelObserver)
    }

    /**
     * 加载会话信息
     *
     * @param channelName 频道编号
     * @param pageSize    每页数量
     */
    fun loadSession(channelName: String, pageSize: Int, token: String) {
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getAgoraToken(pageSize, channelName, token),
            sessionObserver
        )
    }

    override fun stop() {
        // The null check makes a second stop() do nothing.
        if (mView != null) {
            sessionObserver?.onCancelProgress()
            channelObserver?.onCancelProgress()
            mView = null
        }
    }

}
