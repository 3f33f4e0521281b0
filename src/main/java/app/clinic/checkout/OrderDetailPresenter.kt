/*
 * Fetches an order and a clinic fee detail by id and passes each result to a FeeDetailView. Each
 * fetch has its own ResultObserver, made once in init and reused for every call, and each fetch
 * reads the login token at call time. Success needs an ok response with non-null data. Otherwise
 * the server message goes to the matching error method, or fixed text when that message is blank.
 * Once stop clears the view, later answers are dropped.
 */
package app.clinic.checkout

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.CheckDetailModel
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class OrderDetailPresenter(private var activity: FragmentActivity, view: FeeDetailView) : FeeDetailPresenter {
    private var view: FeeDetailView? = null
    private val orderDetailObserver: ResultObserver<BaseResult<OrderDetailBean>>
    private val checkDetailObserver: ResultObserver<BaseResult<CheckDetailModel>>

    init {
        this.view = view
        orderDetailObserver = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<OrderDetailBean>> {
            override fun onError(e: ResponeThrowable) {
                if (!TextUtils.isEmpty(e.msg))
                    this@OrderDetailPresenter.view?.showDetailMessage(e.msg)
                else
                    this@OrderDetailPresenter.view?.showDetailMessage("获取定单详情失败")
            }

            override fun onNext(result: BaseResult<OrderDetailBean>?) {
                if (result != null && result.isResponseOk() && result.data != null)
                    // An ok response with null data is treated as a failure and reported with the
                    // server text or the fallback.
                    this@OrderDetailPresenter.view?.showOrder(result.data)
                else {
                    if (result != null && !TextUtils.isEmpty(result.msg))
                        this@OrderDetailPresenter.view?.showDetailMessage(result.msg)
                    else
                        this@OrderDetailPresenter.view?.showDetailMessage("获取定单详情失败")
                }

            }
        }, false, true)
        // Unlike orderDetailObserver, errors here go to showDetailError, so the view can tell a
        // failed fee detail from a failed order.
        checkDetailObserver = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<CheckDetailModel>> {
            override fun onError(e: ResponeThrowable) {
                if (!TextUtils.isEmpty(e.msg))
                    this@OrderDetailPresenter.view?.showDetailError(e.msg)
                else
                    this@OrderDetailPresenter.view?.showDetailError("费用详情获取失败")
            }

            override fun onNext(result: BaseResult<CheckDetailModel>?) {
                if (result != null && result.isResponseOk() && result.data != null)
                    this@OrderDetailPresenter.view?.showCheckDetail(result.data)
                else {
                    if (result != null && !TextUtils.isEmpty(result.msg))
                        this@OrderDetailPresenter.view?.showDetailError(result.msg)
                    else
                        this@OrderDetailPresenter.view?.showDetailError("费用详情获取失败")
                }

            }
        }, true, true)
        // Set last, after both observers exist, so the view may start a load right away.
        this.view?.setPresenter(this)
    }

    override fun stop() {
        // Checking first makes a repeated stop a no-op.
        if (view != null) {
            view = null
            orderDetailObserver.onCancelProgress()
            checkDetailObserver.onCancelProgress()
        }
    }

    fun loadOrderDetail(orderId: String) {
        // getOrderById takes the token first, but getClinicFeesDetail takes it second; keep that
        // order when editing either call.
        ApiClient.instance.subscribeSimple(ApiClient.instance.apiService.getOrderById(CommonUtils.getLoginToken(),orderId),orderDetailObserver)
    }

    /**
     * The id is sent as given; an empty id is not checked here and goes to the server as is.
     */
    fun loadCheckDetail(id: String) {
        ApiClient.instance.subscribeSimple(ApiClient.instance.apiService.getClinicFeesDetail(id,CommonUtils.getLoginToken()),checkDetailObserver)
    }


}
