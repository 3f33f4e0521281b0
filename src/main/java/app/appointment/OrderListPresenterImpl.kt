/*
 * Loads a paged list of the user's orders and cancels single orders, passing each server outcome
 * to an OrderListView. Both requests use a ResultObserver created once as a property and reused
 * for every call. Each listener reports usable data first, then a non-empty server msg, then a
 * fixed fallback text. stop() nulls the shared view reference, so callbacks that arrive later do
 * nothing.
 */
package app.appointment

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.OrderListBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class OrderListPresenterImpl(tag: FragmentActivity, view: OrderListView) : OrderListPresenter {

    var view: OrderListView? = view
    var activity: FragmentActivity = tag

    /**
     * 订单列表请求
     */
    private val orderListRequest =
        ResultObserver<BaseResult<MutableList<OrderListBean>>>(tag, object : ObserverResultResponseListener<BaseResult<MutableList<OrderListBean>>> {
            override fun onNext(result: BaseResult<MutableList<OrderListBean>>?) {
                val list = result?.data

                // An ok response with an empty list does not count as a result: ok, [] and no msg
                // gives showOrderListError("暂无订单"), while ok, [] with a msg shows that msg through
                // the error callback.
                if (result != null && result.isResponseOk() && list != null && list.isNotEmpty()) {
                    this@OrderListPresenterImpl.view?.showOrderList(list)
                } else if (result != null && !TextUtils.isEmpty(result?.msg)) {
                    this@OrderListPresenterImpl.view?.showOrderListError(result!!.msg)
                } else {
                    this@OrderListPresenterImpl.view?.showOrderListError("暂无订单")
                }
            }

            override fun onError(e: ResponeThrowable?) {
                // Covers a null throwable and a null or empty msg alike, both ending in the 暂无订单
                // fallback.
                if (e != null && !TextUtils.isEmpty(e.msg)) {
                    this@OrderListPresenterImpl.view?.showOrderListError(e.msg)
                } else {
                    this@OrderListPresenterImpl.view?.showOrderListError("暂无订单")
                }
            }
        }, true, true)

    /**
     * 加载订单列表信息
     */
    fun loadOrderList(pageNo: Int, module: String?) {
        // Page size is fixed at 15; for example loadOrderList(2, null) sends token, pageNo=2 and
        // pageSize=15, and module is added only when it is neither null nor empty.
        val map = mutableMapOf<String,Any>()
        map["token"] = CommonUtils.getLoginToken()
        map["pageNo"] = pageNo
        map["pageSize"] = 15
        if (!module.isNullOrEmpty()) {
            map["module"] = module
        }
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getMyOrderList(map),
            orderListRequest
        )
    }

    /**
     * 取消订单请求
     */
    private val cancelRequest =
        ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<Any>> {
            override fun onNext(result: BaseResult<Any>?) {
                // Success needs only the ok flag; no payload is read.
                if (result != null && result.isResponseOk()) {
                    this@OrderListPresenterImpl.view?.showCancelSuccess()
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    this@OrderListPresenterImpl.view?.showCancelError(result.msg)
                } else {
                    this@OrderListPresenterImpl.view?.showCancelError("取消订单失败，请重试")
                }
            }

            override fun onError(e: ResponeThrowable?) {
                if (e != null && !TextUtils.isEmpty(e.msg)) {
                    this@OrderListPresenterImpl.view?.showCancelError(e.msg)
                } else {
                    this@OrderListPresenterImpl.view?.showCancelError("取消订单失败，请重试")
                }
            }
        }, true, true)

    /**
     * 取消订单
     */
    fun cancelOrderById(orderId: String) {
        // The token is read at call time, and the result goes to cancelRequest as
        // showCancelSuccess or showCancelError.
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.cancelOrder(
                CommonUtils.getLoginToken(),
                orderId
            ), cancelRequest
        )
    }

    /**
     * Runs after both observers above are initialized, because Kotlin runs initializers in textual
     * order.
     */
    init {
        this.view?.setPresenter(this)
    }

    override fun stop() {
        // The null check makes a repeated stop() a no-op; the view is cleared first, then progress
        // on both observers is cancelled.
        if (view != null) {
            view = null
            orderListRequest.onCancelProgress()
            cancelRequest.onCancelProgress()
        }
    }
}
