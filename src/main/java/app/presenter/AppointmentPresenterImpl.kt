/*
 * Drives appointment order creation, number locking, order details and the Tencent
 * face-verification requests for a FaceVerifyView. Each public method sends one ApiClient request
 * and hands the reply to an observer built in init, which turns success, server failure or network
 * error into a single view call. Every callback checks view first, so after stop() clears it, late
 * replies and timer ticks reach nothing. A successful order creation starts a 180-second countdown
 * shown through showCode. A successful lock cancels that countdown, and when the countdown ends it
 * cancels the lock observer's progress instead.
 */
package app.presenter

import android.os.CountDownTimer
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.DocSourceBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.TencentFaceIdBean
import com.dalveren.hxhapp.bean.TencentNonceTicketBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener
import java.util.LinkedHashMap

/**
 * Takes the view as a constructor argument and registers itself as that view's presenter at the
 * end of init, after all observers exist.
 */
class AppointmentPresenterImpl(internal val activity: FragmentActivity, fragment: FaceVerifyView) : FaceVerifyPresenter {

    /**
     * Nullable so stop() can detach the screen; every observer and timer callback checks it before
     * use.
     */
    internal var view: FaceVerifyView? = null

    /**
     * Each observer below is created once in init, and every request of its kind passes that same
     * object.
     */
    internal var createOrderObserver: ResultObserver<BaseResult<OrderDetailBean>>
    internal var orderDetailObserver: ResultObserver<BaseResult<OrderDetailBean>>
    internal var lockObserver: ResultObserver<BaseResult<Any>>
    internal var tencentNonceObserver: ProgressObserver<BaseResult<TencentNonceTicketBean>>
    internal var tencentFaceIdObserver: ProgressObserver<BaseResult<TencentFaceIdBean>>
    internal var tencentTokenObserver: ProgressObserver<BaseResult<String>>
    /**
     * Holds the 180-second order countdown; set by createCountdownTimer, cancelled by a successful
     * lock or by stop().
     */
    internal var countdownTimer: CountDownTimer? = null
    /**
     * Holds the timer from startResendTimer; among the shown methods only stop() cancels it.
     */
    internal var resendTimer: CountDownTimer? = null

    init {
        this.view = fragment

        createOrderObserver = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<OrderDetailBean>> {
            override fun onNext(data: BaseResult<OrderDetailBean>?) {
                // Success needs an OK response and a non-null payload; only then is the order
                // status shown and the countdown started.
                if (data != null && data.isResponseOk && data.data != null) {
                    if(view!=null) view!!.showOrderStatusInfo(data.data)
                    createCountdownTimer()
                    if (countdownTimer != null) countdownTimer!!.start()
                } else if (data != null && TextUtils.equals(data.status, "100")) {
                    val msg = data.msg
                    if (msg.contains("验证通过")) {
                        if(view!=null) view!!.showOrderStatusInfo(data.data)
                        createCountdownTimer()
                        if (countdownTimer != null) countdownTimer!!.start()
                    } else {
                        if(view!=null) view!!.showOrderDetailWithCode(data.data, data.msg)
                    }
                } else {
                    // Other failures prefer the server's message and fall back to a fixed text
                    // when it is empty or the reply is null.
                    if (data != null && !TextUtils.isEmpty(data.msg)) {
                        if(view!=null) view!!.showRetryMessage(data.msg)
                    } else {
                        if(view!=null) view!!.showRetryMessage("订单创建失败")
                    }
                }
            }

            override fun onError(e: ResponeThrowable) {
                if (!TextUtils.isEmpty(e.msg)) {
                    if(view!=null) view!!.showRetryMessage(e.msg)
                } else {
                    if(view!=null) view!!.showRetryMessage("订单创建失败")
                }
            }
        }, true, true)

        orderDetailObserver = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<OrderDetailBean>> {
            override fun onNext(data: BaseResult<OrderDetailBean>?) {
                // Shows the order only for an OK reply with a payload; every other outcome,
                // including network errors, ends in showBizError.
                if (data != null && data.isResponseOk && data.data != null) {
                    if(view!=null) view!!.showOrderInfo(data.data)
                } else {
                    if (data != null && !TextUtils.isEmpty(data.msg)) {
                        if(view!=null) view!!.showBizError(data.msg)
                    } else {
                        if(view!=null) view!!.showBizError("获取定单详情失败")
                    }
                }
            }

            override fun onError(e: ResponeThrowable) {
                if (!TextUtils.isEmpty(e.msg)) {
                    if(view!=null) view!!.showBizError(e.msg)
                } else {
                    if(view!=null) view!!.showBizError("获取定单详情失败")
                }
            }
        }, false, true)

        // 锁号
        lockObserver = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<Any>> {
            override fun onNext(data: BaseResult<Any>?) {
                // A successful lock cancels the countdown, so its onFinish timeout handling never
                // runs.
                if (data != null && data.isResponseOk && data.data != null) {
                    if(view!=null) view!!.showResult(data.data)
                    if (countdownTimer != null) countdownTimer!!.cancel()
                } else {
                    // A failed lock passes the server's own status and message; when there is no
                    // message, or on a network error, the status sent is "-1".
                    if (data != null && !TextUtils.isEmpty(data.msg)) {
                        if(view!=null) view!!.showFaceVerifyResult(data.status, data.msg)
                    } else {
                        if(view!=null) view!!.showFaceVerifyResult("-1", "锁号中请稍候")
                    }
                }
            }

            override fun onError(e: ResponeThrowable) {
                if (!TextUtils.isEmpty(e.msg)) {
                    if(view!=null) view!!.showFaceVerifyResult("-1", e.msg)
                } else {
                    if(view!=null) view!!.showFaceVerifyResult("-1", "锁号中请稍候")
                }
            }
        }, false, true)

        // 获取腾讯云的nonce和ticket
        tencentNonceObserver = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<TencentNonceTicketBean>> {
            override fun onNext(data: BaseResult<TencentNonceTicketBean>?) {
                // The nonce and ticket reach the view only on success; failures and errors both
                // end in showStatusMessage.
                if (data != null && data.isResponseOk && data.data != null) {
                    if(view!=null) view!!.showNonceTicket(data.data)
                } else {
                    if (data != null && !TextUtils.isEmpty(data.msg)) {
                        if(view!=null) view!!.showStatusMessage(data.msg)
                    } else {
                        if(view!=null) view!!.showStatusMessage("获取信息失败")
                    }
                }
            }

            override fun onError(e: ResponeThrowable?) {
                if (e != null && !TextUtils.isEmpty(e!!.msg)) {
                    if(view!=null) view!!.showStatusMessage(e!!.msg)
                } else {
                    if(view!=null) view!!.showStatusMessage("获取信息失败")
                }
            }
        }, false, true)

        // 获取腾讯云的faceId
        tencentFaceIdObserver = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<TencentFaceIdBean>> {
            override fun onNext(data: BaseResult<TencentFaceIdBean>?) {
                // Same pattern as the nonce reply, but failures go to showFaceError.
                if (data != null && data.isResponseOk && data.data != null) {
                    if(view!=null) view!!.showFaceId(data.data)
                } else {
                    if (data != null && !TextUtils.isEmpty(data.msg)) {
                        if(view!=null) view!!.showFaceError(data.msg)
                    } else {
                        if(view!=null) view!!.showFaceError("获取信息失败")
                    }
                }
            }

            override fun onError(e: ResponeThrowable?) {
                if (e != null && !TextUtils.isEmpty(e!!.msg)) {
                    if(view!=null) view!!.showFaceError(e!!.msg)
                } else {
                    if(view!=null) view!!.showFaceError("获取信息失败")
                }
            }
        }, false, true)

        tencentTokenObserver = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<String>> {
            override fun onNext(data: BaseResult<String>?) {
                // A successful reply's string payload goes to showVerifyFail; failures go to
                // showPrompt, with an empty string when there is no message.
                if (data != null && data.isResponseOk && data.data != null) {
                    if(view!=null) view!!.showVerifyFail(data.data)
                } else {
                    if (data != null && !TextUtils.isEmpty(data.msg)) {
                        if(view!=null) view!!.showPrompt(data.msg)
                    } else {
                        if(view!=null) view!!.showPrompt("")
                    }
                }
            }

            override fun onError(e: ResponeThrowable?) {
                if (e != null && !TextUtils.isEmpty(e!!.msg)) {
                    if(view!=null) view!!.showPrompt(e!!.msg)
                } else {
                    if(view!=null) view!!.showPrompt("")
                }
            }
        }, false, true)

        // Called last, so any call the view makes back into the presenter finds every observer
        // field already set.
        if (view != null) view!!.setPresenter(this)
    }

    /**
     * The current token from CommonUtils goes with the order id; the reply is handled by
     * lockObserver.
     */
    override fun lockOrder(orderId: String) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.checkOrder(CommonUtils.getLoginToken(), orderId), lockObserver)
    }


    /**
     * Not an override of FaceVerifyPresenter; its reply may start the countdown through
     * createOrderObserver.
     */
    fun createOrder(params: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.saveOrder(params), createOrderObserver)
    }

    override fun getFaceId(map: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getTencentFaceId(map), tencentFaceIdObserver)
    }

    /**
     * Sends the type to getAbout; the string reply is handled by tencentTokenObserver.
     */
    override fun fetchTencentToken(type: String) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getAbout(type), tencentTokenObserver)
    }

    /**
     * Sends the current login token with the order id; the reply goes to orderDetailObserver.
     */
    override fun getOrderDetail(orderId: String) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getOrderById(CommonUtils.getLoginToken(), orderId), orderDetailObserver)
    }

    /**
     * Only builds the timer and stores it in countdownTimer; the caller must call start(), as
     * createOrderObserver does.
     */
    fun createCountdownTimer() {
        // Runs 180,000 ms with a 1,000 ms interval; onTick truncates, so 59,400 ms left shows as
        // 59.
        countdownTimer = object : CountDownTimer((180 * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if(view!=null) view!!.showCode((millisUntilFinished / 1000).toInt())
            }

            override fun onFinish() {
                // When time runs out, the lock observer's progress is cancelled before the view is
                // told.
                lockObserver.onCancelProgress()
                if(view!=null) view!!.showFaceLoading()
            }
        }
    }

    /**
     * The argument is in seconds: 60 gives a 60,000 ms timer ticking each second, and unlike
     * createCountdownTimer it starts at once.
     */
    fun startResendTimer(second: Long) {
        resendTimer = object : CountDownTimer(second * 1000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                if(view!=null) view!!.showCode((millisUntilFinished / 1000).toInt())
            }

            override fun onFinish() {
                if(view!=null) view!!.showFaceLoading()
            }
        }
        if (resendTimer != null) {
            resendTimer!!.start()
        }
    }

    override fun stop() {
        // A null view means stop() has already run, so a second call returns without touching
        // observers or timers.
        if (view == null) {
            return
        }
        // Progress is cancelled on the three ResultObserver fields; the ProgressObserver fields
        // are not touched here.
        createOrderObserver.onCancelProgress()
        orderDetailObserver.onCancelProgress()
        lockObserver.onCancelProgress()
        if (countdownTimer != null) {
            countdownTimer!!.cancel()
        }
        if (resendTimer != null) {
            resendTimer!!.cancel()
        }
        // Cleared last, so every later reply or tick is dropped by its null check.
        view = null
    }

    override fun getTencentNonceTicket(docSource: DocSourceBean?) {
        // LinkedHashMap keeps insertion order: token, module, then the number-source fields.
        val map = LinkedHashMap<String, Any>()
        // The token key is left out entirely when no login token is present.
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            map["token"] = CommonUtils.getLoginToken()
        }
        map["module"] = "appointment"

        // With a null docSource only token and module are sent; otherwise the department id goes
        // as offlinePositionId, followed by date, time and id.
        if (docSource != null) {
            map["offlinePositionId"] = docSource.departmentId
            map["numSourceDate"] = docSource.sourcedate
            map["numSourceTime"] = docSource.sourceTime
            map["numSourceId"] = docSource.id
        }

        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getTencentNonceTicket(map), tencentNonceObserver)
    }

}
