/*
 * Connects an appointment and convenience-order screen to the backend. Each public load or submit
 * method builds a request from ApiClient's apiService and subscribes it to one long-lived observer
 * field, and that observer turns the response into a single call on the view. Every observer reads
 * the presenter's nullable view when its callback runs, so once stop() clears the view, late
 * responses reach nothing. Property initializers run in declaration order and the init block comes
 * last, so the view receives this presenter only after all four observers exist.
 */
package app.clinic.mvp

import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.ConvenienceItemOrderBean
import com.dalveren.hxhapp.bean.GuaHaoDetailBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class AppointmentPresenter(var activity: FragmentActivity, initialView: ConvenienceOrderView) : ConvenienceOrderPresenter {
    /**
     * Nullable so stop() can detach the screen; every callback checks it before use, which makes
     * responses that arrive after stop() no-ops.
     */
    var view: ConvenienceOrderView? = initialView

    /**
     * Cancels progress on the submit and check-item observers, then detaches the view; a second
     * call finds view null and does nothing.
     */
    override fun stop() {
        if (view != null) {
            submitObserver.onCancelProgress()
            checkItemObserver.onCancelProgress()
            view = null
        }
    }

    /**
     * On an ok response the pending order is cleared; otherwise the view gets the server message,
     * falling back to a fixed text when there is no throwable or its message is empty.
     */
    var submitObserver = ResultObserver<BaseResult<Any>>(activity, object : ObserverResultResponseListener<BaseResult<Any>> {
        override fun onError(e: ResponeThrowable?) {
            Log.d("MeidaCardPresenter", "onError")
            if (e != null && !TextUtils.isEmpty(e.msg)) {
                if (view != null) view!!.showOrderFailure(e.msg)
            } else {
                if (view != null) view!!.showOrderFailure("提交失败")
            }
        }

        override fun onNext(result: BaseResult<Any>?) {
            Log.d("MeidaCardPresenter", "onNext")
            // For example, a non-null result whose isResponseOk() is false and whose msg is empty
            // skips this branch and then reaches the fixed fallback text below.
            if (result != null && result.isResponseOk()) {
                if (view != null) view!!.clearPendingOrder()
            } else {
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    if (view != null) view!!.showOrderFailure(result.msg)
                } else {
                    if (view != null) view!!.showOrderFailure("提交失败")
                }
            }
        }
    }, true, true)
    /**
     * On success the response's data string goes to showSubmitResult; every failure path,
     * including a transport error, goes to showPaymentResult instead.
     */
    var stringObserver = ProgressObserver<BaseResult<String>>(activity, object : ObserverResponseListener<BaseResult<String>> {
        override fun onError(e: ResponeThrowable) {
            if (view != null) view!!.showPaymentResult("获取数据失败")
        }

        override fun onNext(newsResult: BaseResult<String>) {
            if (newsResult.isResponseOk()) {
                if (view != null) view!!.showSubmitResult(newsResult.data)
            } else {
                if (!TextUtils.isEmpty(newsResult.msg)) {
                    if (view != null) view!!.showPaymentResult(newsResult.msg)
                } else {
                    if (view != null) view!!.showPaymentResult("获取数据失败")
                }
            }
        }
    }, false, true)

    /**
     * Each request method just starts the call; its outcome arrives later on the matching observer
     * field, so the view is not yet updated when the method returns.
     */
    fun submitAppointment(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.selfApplyConvenience(parms), submitObserver)
    }

    fun loadHospitalData(type: String, hospitalId: String) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getAboutContent(type, hospitalId), stringObserver)
    }

    fun loadCheckItems(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getConvenienceItemOrders(parms), checkItemObserver)
    }

    fun loadAppointmentDetail(orderId: String) {
        // The login token is read from CommonUtils at call time, not cached in the presenter.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getRegHospitalDetail(orderId, CommonUtils.getLoginToken()), appointmentDetailObserver)
    }

    /**
     * Unlike submitObserver, success also needs non-null data; an ok response with null data is
     * reported through showOrderNotice just like a failure.
     */
    var appointmentDetailObserver = ResultObserver<BaseResult<GuaHaoDetailBean>>(activity, object : ObserverResultResponseListener<BaseResult<GuaHaoDetailBean>> {
        override fun onError(e: ResponeThrowable) {
            if (!TextUtils.isEmpty(e.msg)) {
                if (view != null) view!!.showOrderNotice(e.msg)
            } else {
                if (view != null) view!!.showOrderNotice("获取预约详情失败")
            }
        }

        override fun onNext(result: BaseResult<GuaHaoDetailBean>?) {
            if (result != null && result.isResponseOk() && result.data != null) {
                if (view != null) view!!.showGuaHaoDetail(result.data)
            } else {
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    if (view != null) view!!.showOrderNotice(result.msg)
                } else {
                    if (view != null) view!!.showOrderNotice("获取预约详情失败")
                }
            }
        }
    }, true, true)
    /**
     * An ok response whose list is null falls to the error branch, while an empty list is still
     * passed to showConvenienceItems.
     */
    var checkItemObserver = ResultObserver<BaseResult<List<ConvenienceItemOrderBean>>>(activity, object : ObserverResultResponseListener<BaseResult<List<ConvenienceItemOrderBean>>> {
        override fun onError(e: ResponeThrowable) {
            if (!TextUtils.isEmpty(e.msg)) {
                if (view != null) view!!.showOrderError(e.msg)
            } else {
                if (view != null) view!!.showOrderError("获取检验检查项目失败")
            }
        }

        override fun onNext(result: BaseResult<List<ConvenienceItemOrderBean>>?) {
            if (result != null && result.isResponseOk() && result.data != null) {
                if (view != null) view!!.showConvenienceItems(result.data)
            } else {
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    if (view != null) view!!.showOrderError(result.msg)
                } else {
                    if (view != null) view!!.showOrderError("获取检验检查项目失败")
                }
            }
        }
    }, true, true)

    // Runs after all observers above are created
    init {
        // Because setPresenter runs here, a view that starts a load from inside setPresenter
        // already finds that method's observer initialized.
        if (view != null) {
            view!!.setPresenter(this)
        }
    }
}
