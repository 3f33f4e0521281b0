/*
 * Loads an order's detail, a quick consultation record and an order's comments from ApiClient's
 * service, each call carrying the login token. Each load method passes its request to
 * subscribeSimple with a fixed observer field. Each observer's onNext and onError then choose
 * between a success method on the CyleViaView and an error method, which gets the server message
 * or a default text. stop detaches the view and calls onCancelProgress on all four observers. The
 * observers reach the view only through the nullable view property, so results that arrive after
 * stop change nothing on screen.
 */
package app.consult

import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import app.util.CommonUtils

import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver

import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.CommentsBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.CyleViaBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

/**
 * 问诊订单、评论 presenter
 */
class OrderPresenter2(  tag: FragmentActivity,view: CyleViaView
) : CyleViaPresenter {
    /**
     * The setter is private, so only stop can clear the view, and it only ever sets it to null.
     */
    var view: CyleViaView? = view
        private set

    /**
     * This is declared above the observer fields on purpose, because Kotlin runs property
     * initializers in text order. Moving it below them would hand each ResultObserver or
     * ProgressObserver an activity that is not yet assigned.
     */
    var activity :FragmentActivity = tag

    /**
     * The null check makes a second call a no-op. The view is cleared before the observers are
     * cancelled, so any callback fired during cancellation finds no view.
     */
    override fun stop() {
        if (view != null) {
            view = null
            cyleViaObserver.onCancelProgress()
            commentsObserver.onCancelProgress()
            commentSubmitObserver.onCancelProgress()
            orderDetailObserver.onCancelProgress()
        }
    }
    /**
     * 订单详情
     */
    fun loadOrderDetail(orderId:String) {
        // The token comes first here; getCyleVia and getOrderComments take it last.
        ApiClient.getInstance()
            .subscribeSimple(ApiClient.getInstance().apiService.getOrderById(CommonUtils.getLoginToken(),orderId), orderDetailObserver)
    }


    /**
     * 快速问诊数据
     */
    fun loadCyleVia(quickInterrogationId: String) {
        // A non-null result with no data ends up in showConsultError rather than showCyleVia.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance()
            .apiService.getIgnoredQuickInterrogation(quickInterrogationId,CommonUtils.getLoginToken()), cyleViaObserver)
    }


    /**
     * 订单详情
     */
    var orderDetailObserver: ResultObserver<BaseResult<OrderDetailBean?>> = ResultObserver(activity, object :
        ObserverResultResponseListener<BaseResult<OrderDetailBean?>> {
        // Unlike the other three onError handlers, this one takes a non-null ResponeThrowable and
        // checks only its msg.
        override fun onError(e: ResponeThrowable) {
            if (!TextUtils.isEmpty(e.msg)) {
                this@OrderPresenter2.view?.showOrderError(e.msg)
            } else {
                this@OrderPresenter2.view?.showOrderError("获取定单详情失败")
            }
        }

        // Success needs both isResponseOk and non-null data. For example, an ok response with null
        // data and an empty msg falls through to the default text "获取定单详情失败".
        override fun onNext(baseResult: BaseResult<OrderDetailBean?>?) {
            if (baseResult != null && baseResult.isResponseOk() && baseResult.data != null) {
                this@OrderPresenter2.view?.showOrderDetail(baseResult.data!!)
            } else {
                if (baseResult != null && !TextUtils.isEmpty(baseResult.msg)) {
                    this@OrderPresenter2.view?.showOrderError(baseResult!!.msg)
                } else {
                    this@OrderPresenter2.view?.showOrderError("获取定单详情失败")
                }
            }
        }
    }, false, true)

    /**
     * 快速问诊
     */
    var cyleViaObserver: ProgressObserver<BaseResult<CyleViaBean?>> = ProgressObserver(activity, object :
        ObserverResponseListener<BaseResult<CyleViaBean?>> {
        // This check differs from the order-detail check. An ok response with null data always
        // shows "暂无数据" and ignores msg, while a response that is not ok shows its msg when it is
        // non-empty.
        override fun onNext(baseResult: BaseResult<CyleViaBean?>?) {
            if (baseResult != null && baseResult.isResponseOk()) {
                if (baseResult.data != null) {
                    this@OrderPresenter2.view?.showCyleVia(baseResult.data!!)
                } else {
                    this@OrderPresenter2.view?.showConsultError("暂无数据")
                }
            } else {
                if (baseResult != null && !TextUtils.isEmpty(baseResult.msg)) {
                    this@OrderPresenter2.view?.showConsultError(baseResult!!.msg)
                } else {
                    this@OrderPresenter2.view?.showConsultError("暂无数据")
                }
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                this@OrderPresenter2.view?.showConsultError(throwable.msg)
            } else {
                this@OrderPresenter2.view?.showConsultError("暂无数据")
            }
        }
    }, false, true)

    /**
     * 评论问诊
     */
    var commentSubmitObserver: ProgressObserver<BaseResult<Any>> = ProgressObserver(activity, object :
        ObserverResponseListener<BaseResult<Any>> {
        // The body is ignored here; only isResponseOk and msg are read.
        override fun onNext(result: BaseResult<Any>?) {
            if (result != null && result.isResponseOk()) {
                // A successful submit calls showEmptyConsult; both failure paths call
                // showCyleViaError.
                this@OrderPresenter2.view?.showEmptyConsult()
            } else {
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    this@OrderPresenter2.view?.showCyleViaError(result!!.msg)
                } else {
                    this@OrderPresenter2.view?.showCyleViaError("评论失败")
                }
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                this@OrderPresenter2.view?.showCyleViaError(throwable.msg)
            } else {
                this@OrderPresenter2.view?.showCyleViaError("评论失败")
            }
        }
    }, false, true)

    /**
     * 获取当前问诊评论
     */
    var commentsObserver: ProgressObserver<BaseResult<CommentsBean?>> = ProgressObserver(activity, object :
        ObserverResponseListener<BaseResult<CommentsBean?>> {
        // An ok response with null data is treated like a failure, so its msg is shown through
        // showSubmitConsultError when non-empty.
        override fun onNext(baseResult: BaseResult<CommentsBean?>?) {
            if (baseResult != null && baseResult.isResponseOk() && baseResult.data != null) {
                this@OrderPresenter2.view?.showComment(baseResult.data!!)
            } else {
                if (baseResult != null && !TextUtils.isEmpty(baseResult.msg)) {
                    this@OrderPresenter2.view?.showSubmitConsultError(baseResult!!.msg)
                } else {
                    this@OrderPresenter2.view?.showSubmitConsultError("暂未评论")
                }
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                this@OrderPresenter2.view?.showSubmitConsultError(throwable.msg)
            } else {
                this@OrderPresenter2.view?.showSubmitConsultError("暂未评论")
            }
        }
    }, false, true)

    /**
     * Init blocks also run in text order, so this call happens after all four observers exist.
     * Because the constructor's view is non-null, setPresenter is always called here.
     */
    init {
        this.view?.setPresenter(this)
    }

    /**
     * 获取评论数据
     */
    fun loadComments(orderId:String) {
        // The results go to commentsObserver, whose failures are reported through
        // showSubmitConsultError with the fallback text "暂未评论".
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.findOrderComment(orderId,CommonUtils.getLoginToken()), commentsObserver)
    }
}
