/*
 * Presenter that saves an order and fetches an order's details through ApiClient, reporting to an
 * OrderDetailView. createOrder and loadOrderDetail each subscribe the service call to their own
 * stored ResultObserver. Each listener routes the reply either to a summary or info callback, or
 * to a message or error callback with a fixed fallback text. stop() cancels both observers and
 * clears the view.
 */
package app.admission.contract

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class OrderDetailPresenterImpl(private val activity: FragmentActivity, view: OrderDetailView) : OrderDetailPresenter {
    var view: OrderDetailView? = view
        private set

    private val createRequest = ResultObserver<BaseResult<OrderDetailBean>>(activity, object : ObserverResultResponseListener<BaseResult<OrderDetailBean>> {
        override fun onNext(result: BaseResult<OrderDetailBean>?) {
            if (result != null && result.isResponseOk && result.data != null) {
                this@OrderDetailPresenterImpl.view?.showOrderSummary(result.data)
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                // The !! cannot throw: TextUtils.isEmpty returns true for null, so reaching this
                // branch means msg is non-null and non-empty.
                this@OrderDetailPresenterImpl.view?.showOrderMessage(result.msg!!)
            } else {
                this@OrderDetailPresenterImpl.view?.showOrderMessage("订单创建失败")
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            // throwable?.msg is null when throwable is null, so isEmpty is true and the fallback
            // is used; otherwise throwable!! is already known to be non-null. For example, a
            // throwable whose msg is "" also yields the fallback text.
            this@OrderDetailPresenterImpl.view?.showOrderMessage(if (!TextUtils.isEmpty(throwable?.msg)) throwable!!.msg else "订单创建失败")
        }
    }, true, true)

    private val detailRequest = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<OrderDetailBean>> {
        override fun onNext(result: BaseResult<OrderDetailBean>?) {
            if (result != null && result.isResponseOk && result.data != null) {
                // An OK reply without data is not shown as info. It falls through to the error
                // branch, with the server message or the fallback text.
                this@OrderDetailPresenterImpl.view?.showOrderInfo(result.data)
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                this@OrderDetailPresenterImpl.view?.showOrderError(result.msg!!)
            } else {
                this@OrderDetailPresenterImpl.view?.showOrderError("订单详情获取失败")
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            this@OrderDetailPresenterImpl.view?.showOrderError(if (!TextUtils.isEmpty(throwable?.msg)) throwable!!.msg else "订单详情获取失败")
        }
    }, true, true)

    init {
        this.view?.setPresenter(this)
    }

    fun createOrder(parms: Map<String, Any>) {
        // parms is sent as given, and no login token is added here.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.saveOrder(parms), createRequest)
    }

    fun loadOrderDetail(orderId: String, token: String) {
        // getOrderById takes the token before the order id, the reverse of this method's
        // parameters. The token comes from the caller, not from CommonUtils.getLoginToken().
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getOrderById(token, orderId), detailRequest)
    }

    override fun stop() {
        if (view != null) {
            createRequest.onCancelProgress()
            detailRequest.onCancelProgress()
            view = null
        }
    }
}
