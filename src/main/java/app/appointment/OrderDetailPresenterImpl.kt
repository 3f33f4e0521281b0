/*
 * Drives an order detail screen by sending four kinds of server calls through ApiClient and
 * passing each outcome to an OrderDetailView: a config lookup for the convenience clinic ID, the
 * order detail, a number-return cancellation and report mail details. Each call has its own
 * ResultObserver, built once as a property and reused by every later call of the matching load
 * method. All four listeners check in the same order: usable response data first, then the
 * server's non-empty msg, then a fixed fallback text. The view reference is shared by all
 * listeners and set to null in stop(), after which late callbacks reach nothing through the safe
 * calls.
 */
package app.appointment

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.reportMailBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class OrderDetailPresenterImpl(tag: FragmentActivity, view: OrderDetailView) : OrderDetailPresenter {
    /**
     * Nullable so stop() can detach the screen; each listener reaches it through ?. and so does
     * nothing once it is null.
     */
    private var view: OrderDetailView? = view
    private var activity: FragmentActivity = tag

    /**
     * 获取便民门诊ID的请求
     */
    private val pharmacyIdRequest = ResultObserver(activity, object :
        ObserverResultResponseListener<BaseResult<String>> {
        override fun onNext(result: BaseResult<String>?) {
            // Success needs both the ok flag and non-null data; an ok response without data falls
            // through to the msg branch or the fallback text.
            if (result != null && result.isResponseOk() && result.data != null) {
                this@OrderDetailPresenterImpl.view?.showPharmacyId(result.data!!)
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                this@OrderDetailPresenterImpl.view?.showPharmacyIdError(result.msg!!)
            } else {
                this@OrderDetailPresenterImpl.view?.showPharmacyIdError("获取便民门诊ID失败，请返回重新进入")
            }
        }

        override fun onError(e: ResponeThrowable?) {
            // TextUtils.isEmpty is true for null and for an empty string, so a null throwable (via
            // e?.msg) or a null msg both take the fallback text.
            if (!TextUtils.isEmpty(e?.msg)) {
                this@OrderDetailPresenterImpl.view?.showPharmacyIdError(e!!.msg)
            } else {
                this@OrderDetailPresenterImpl.view?.showPharmacyIdError("获取便民门诊ID失败，请返回重新进入")
            }
        }
    }, false, true)

    /**
     * 通过 configKey 获取配置信息，此处用来获取便民门诊ID
     */
    fun loadConfig(configkey: String, token: String) {
        // The map always carries configKey and carries token only when a login token is stored, so
        // with no login the request body is just the configKey entry.
        val map = mutableMapOf<String, Any>()
        map["configKey"] = configkey
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            map["token"] = CommonUtils.getLoginToken()
        }
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getConfigValueByMap(map),
            pharmacyIdRequest
        )
    }

    /**
     * 获取订单详情请求
     */
    private val orderDetailRequest =
        ResultObserver<BaseResult<OrderDetailBean>>(tag, object : ObserverResultResponseListener<BaseResult<OrderDetailBean>> {
            override fun onNext(result: BaseResult<OrderDetailBean>?) {
                if (result != null && result.isResponseOk() && result.data != null) {
                    this@OrderDetailPresenterImpl.view?.showOrderDetail(result.data)
                }
                else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    this@OrderDetailPresenterImpl.view?.showOrderDetailError(result.msg)
                } else {
                    this@OrderDetailPresenterImpl.view?.showOrderDetailError("获取定单详情失败")
                }
            }

            override fun onError(e: ResponeThrowable) {
                if (!TextUtils.isEmpty(e.msg)) {
                    this@OrderDetailPresenterImpl.view?.showOrderDetailError(e.msg)
                } else {
                    this@OrderDetailPresenterImpl.view?.showOrderDetailError("获取定单详情失败")
                }
            }
        }, false, true)


    /**
     * 获取订单详情信息
     */
    fun loadOrderDetail(orderId: String) {
        // The token is read from CommonUtils.getLoginToken() at call time, and the response is
        // routed to the shared orderDetailRequest observer.
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getOrderById(
                CommonUtils.getLoginToken(),
                orderId
            ), orderDetailRequest
        )
    }

    /**
     * 退号申请请求
     */
    private val refundRequest =
        ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<Any>> {
            override fun onNext(result: BaseResult<Any>?) {
                // Unlike the other listeners here, success needs only the ok flag; any payload is
                // ignored.
                if (result != null && result.isResponseOk()) {
                    this@OrderDetailPresenterImpl.view?.showRefundSuccess()
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    this@OrderDetailPresenterImpl.view?.showRefundError(result.msg)
                } else {
                    this@OrderDetailPresenterImpl.view?.showRefundError("退号失败请重试")
                }
            }

            override fun onError(e: ResponeThrowable) {
                if (!TextUtils.isEmpty(e.msg)) {
                    this@OrderDetailPresenterImpl.view?.showRefundError(e.msg)
                } else {
                    this@OrderDetailPresenterImpl.view?.showRefundError("退号失败请重试")
                }
            }
        }, false, true)

    /**
     * 取消挂号订单
     *
     * @param orderId   订单id
     * @param pass      通行证
     * @param reason    取消原因
     */
    fun cancelOrder(orderId: String, pass: String, reason: String) {
        // Sends the login token, order id and reason to returnOrderNumSource; the outcome reaches
        // the view as showRefundSuccess or showRefundError through refundRequest.
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.returnOrderNumSource(
                CommonUtils.getLoginToken(),
                orderId,
                reason
            ), refundRequest
        )
    }

    /**
     * Observer for report mail details, reused by every loadReportMail call and ending in 获取邮寄详情失败
     * when neither data nor msg is usable.
     */
    private val reportMailRequest =
        ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<reportMailBean>> {
            override fun onNext(result: BaseResult<reportMailBean>?) {
                if (result != null && result.isResponseOk() && result.data != null) {
                    this@OrderDetailPresenterImpl.view?.showReportMail(result.data)
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    this@OrderDetailPresenterImpl.view?.showReportMailError(result.msg)
                } else {
                    this@OrderDetailPresenterImpl.view?.showReportMailError("获取邮寄详情失败")
                }
            }

            override fun onError(e: ResponeThrowable) {
                if (!TextUtils.isEmpty(e.msg)) {
                    this@OrderDetailPresenterImpl.view?.showReportMailError(e.msg)
                } else {
                    this@OrderDetailPresenterImpl.view?.showReportMailError("获取邮寄详情失败")
                }
            }
        }, false, true)

    /**
     * 获取邮寄信息
     */
    fun loadReportMail(id: String, token: String) {
        // Unlike the other loaders, the caller supplies the token, which goes straight to
        // getReportMailById along with the id.
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getReportMailById(id, token), reportMailRequest)
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so keeping this block
     * last means every observer above exists before the view receives the presenter.
     */
    init {
        this.view?.setPresenter(this)
    }

    override fun stop() {
        // The null check makes a second stop() a no-op; it cancels progress on the detail and
        // refund observers, then drops the view.
        if (view != null) {
            orderDetailRequest.onCancelProgress()
            refundRequest.onCancelProgress()
            view = null
        }
    }
}
