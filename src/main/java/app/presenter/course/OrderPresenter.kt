/*
 * Backs an order screen. Each public action builds a request from ApiClient.apiService and
 * subscribes it with its own observer, which turns the BaseResult or the error into one
 * OrderDetailView call. In every observer, a failure uses the server msg when it is non-empty and
 * otherwise a fixed fallback string. User actions go through ProgressObserver, while saving and
 * loading order details use ResultObserver with ObserverResultResponseListener. All observers
 * reach the view through the nullable view field, so once stop clears it, late responses are
 * dropped.
 */
package app.presenter.course

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.SchoolClassDetailBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class OrderPresenter(tag: FragmentActivity, view: OrderDetailView) : OrderDetailPresenter {

    var activity: FragmentActivity = tag

    /**
     * Read by every observer at callback time, not captured at construction, so the null that stop
     * assigns takes effect for responses already in flight.
     */
    var view: OrderDetailView? = view


    /**
     * Handles getMotherCourseById. An OK response with data shows the course detail. An OK
     * response without data, or a failure with an empty msg, shows the fixed fallback through
     * showConfirmError. A failure carrying msg shows that text.
     */
    private val courseObserver = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<SchoolClassDetailBean>> {
        override fun onNext(result: BaseResult<SchoolClassDetailBean>?) {
            if (result != null && result.isResponseOk()) {
                if (result.data != null) {
                    if (result.data != null) {
                        this@OrderPresenter.view?.showClassDetail(result.data)
                    } else {
                        this@OrderPresenter.view?.showConfirmError("暂无课程数据")
                    }
                } else {
                    this@OrderPresenter.view?.showConfirmError("暂无课程数据")
                }
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                this@OrderPresenter.view?.showConfirmError(result.msg)
            } else {
                this@OrderPresenter.view?.showConfirmError("暂无课程数据")
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                this@OrderPresenter.view?.showConfirmError(throwable.msg)
            } else {
                this@OrderPresenter.view?.showConfirmError("暂无课程数据")
            }
        }

    }, false, true)

    /**
     * Branch order matters. The status "100" test runs only when the first test fails, meaning the
     * response is not OK or its data is null. In that branch, data, which may be null, is passed
     * with msg to showPaymentResult. Any other failure falls to showClassError.
     */
    private val orderObserver = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<OrderDetailBean>> {
        override fun onNext(result: BaseResult<OrderDetailBean>?) {
            if (result != null && result.isResponseOk() && result.data != null) {
                this@OrderPresenter.view?.showOrderStatus(result.data)
            } else if (result != null && result.status == "100") {
                this@OrderPresenter.view?.showPaymentResult(result.data, result.msg)
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                this@OrderPresenter.view?.showClassError(result.msg!!)
            } else {
                this@OrderPresenter.view?.showClassError("订单创建失败")
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                this@OrderPresenter.view?.showClassError(throwable.msg)
            } else {
                this@OrderPresenter.view?.showClassError("订单创建失败")
            }
        }

    }, true, true)

    /**
     * Handles createCollection. Success calls showCancelled. A non-OK response goes to
     * showPayError with msg or the fallback. A transport error goes to showClassError instead.
     */
    private val favoriteObserver = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<OrderDetailBean>> {
        override fun onNext(result: BaseResult<OrderDetailBean>?) {
            if (result != null && result.isResponseOk()) {
                this@OrderPresenter.view?.showCancelled()
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                this@OrderPresenter.view?.showPayError(result.msg!!)
            } else {
                this@OrderPresenter.view?.showPayError("收藏失败")
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                this@OrderPresenter.view?.showClassError(throwable.msg)
            } else {
                this@OrderPresenter.view?.showClassError("操作失败")
            }
        }

    }, true, true)

    /**
     * Handles cancelOrder from updateOrder. Success calls showEmptyOrder. Every failure path,
     * whether a server response or a throwable, goes to showCancelError with the available message
     * or the fixed fallback.
     */
    private val updateObserver = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<OrderDetailBean>> {
        override fun onNext(result: BaseResult<OrderDetailBean>?) {
            if (result != null && result.isResponseOk()) {
                this@OrderPresenter.view?.showEmptyOrder()
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                this@OrderPresenter.view?.showCancelError(result.msg!!)
            } else {
                this@OrderPresenter.view?.showCancelError("操作失败")
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                this@OrderPresenter.view?.showCancelError(throwable.msg)
            } else {
                this@OrderPresenter.view?.showCancelError("操作失败")
            }
        }

    }, true, true)

    /**
     * Handles returnOrderNumSource from submitOrder. The result type is BaseResult<Any>, so no
     * payload is read. Success only calls showLoading, and all failures reach showRefundError.
     */
    private val commitObserver = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<Any>> {
        override fun onNext(result: BaseResult<Any>?) {
            if (result != null && result.isResponseOk()) {
                this@OrderPresenter.view?.showLoading()
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                this@OrderPresenter.view?.showRefundError(result.msg!!)
            } else {
                this@OrderPresenter.view?.showRefundError("操作失败")
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                this@OrderPresenter.view?.showRefundError(throwable.msg)
            } else {
                this@OrderPresenter.view?.showRefundError("操作失败")
            }
        }

    }, true, true)

    /**
     * Handles saveOrder from the saveOrder method. Success calls hideLoading, and failures go to
     * showMessage with msg, the throwable's msg, or a fixed fallback.
     */
    private val saveObserver = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<Any>> {
        override fun onNext(result: BaseResult<Any>?) {
            if (result != null && result.isResponseOk()) {
                this@OrderPresenter.view?.hideLoading()
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                this@OrderPresenter.view?.showMessage(result.msg!!)
            } else {
                this@OrderPresenter.view?.showMessage("保存失败")
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                this@OrderPresenter.view?.showMessage(throwable.msg)
            } else {
                this@OrderPresenter.view?.showMessage("保存失败")
            }
        }

    }, true, true)

    /**
     * Handles getOrderById. Success requires non-null data before calling showOrderDetail. Here
     * onError takes a non-null ResponeThrowable, so only its msg is tested before the fallback is
     * used.
     */
    private val detailObserver = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<OrderDetailBean>> {
        override fun onNext(result: BaseResult<OrderDetailBean>?) {
            if (result != null && result.isResponseOk() && result.data != null) {
                this@OrderPresenter.view?.showOrderDetail(result.data)
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                this@OrderPresenter.view?.showLoadError(result.msg)
            } else {
                this@OrderPresenter.view?.showLoadError("获取定单详情失败")
            }
        }

        override fun onError(throwable: ResponeThrowable) {
            if (!TextUtils.isEmpty(throwable.msg)) {
                this@OrderPresenter.view?.showLoadError(throwable.msg)
            } else {
                this@OrderPresenter.view?.showLoadError("获取定单详情失败")
            }
        }

    }, false, true)

    // Registered only after all observers exist
    init {
        this.view?.setPresenter(this)
    }


    /**
     * Token, orderId and reason come from the map by key. A missing key becomes null through
     * ?.toString() and is passed to the API as null rather than failing here.
     */
    override fun submitOrder(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.returnOrderNumSource(parms["token"]?.toString(), parms["orderId"]?.toString(), parms["reason"]?.toString()), commitObserver)
    }

    /**
     * The whole parameter map goes to createCollection unchanged.
     */
    override fun favorite(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.createCollection(parms), favoriteObserver)
    }

    /**
     * createOrder and saveOrder send the same map to the same saveOrder endpoint and differ only
     * in observer. Here the reply goes through orderObserver's status-aware branches, while
     * saveOrder only hides loading or shows a message.
     */
    override fun createOrder(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.saveOrder(parms), orderObserver)
    }

    override fun loadSchoolClass(id: String) {
        // Token is the second argument here but the first in getOrderById below.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getMotherCourseById(id, CommonUtils.getLoginToken()), courseObserver)
    }

    /**
     * The login token is read from CommonUtils at call time, not taken from a parameter.
     */
    override fun loadOrderDetail(orderId: String) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getOrderById(CommonUtils.getLoginToken(), orderId), detailObserver)
    }

    /**
     * As in submitOrder, token and orderId are read from the map, and a missing key is passed on
     * as null; the reply is handled by updateObserver.
     */
    override fun updateOrder(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.cancelOrder(parms["token"]?.toString(), parms["orderId"]?.toString()), updateObserver)
    }

    override fun saveOrder(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.saveOrder(parms), saveObserver)
    }


    /**
     * The view check makes repeat calls do nothing. The view is cleared before progress is
     * cancelled on each of the seven observers, so a response that still arrives finds a null view
     * and is dropped.
     */
    override fun stop() {
        if (view != null) {
            view = null
            courseObserver.onCancelProgress()
            orderObserver.onCancelProgress()
            favoriteObserver.onCancelProgress()
            updateObserver.onCancelProgress()
            commitObserver.onCancelProgress()
            detailObserver.onCancelProgress()
            saveObserver.onCancelProgress()
        }
    }


}
