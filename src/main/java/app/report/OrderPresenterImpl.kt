/*
 * Creates orders, loads an order's details and reads a config value over ApiClient, then reports
 * each result to an OrderView. Each fetch method pairs a service call with its own ResultObserver
 * through subscribeSimple. The observer's listener maps the BaseResult to a success call, a status
 * call or an error message. Listeners go through the nullable view field, so results that arrive
 * after stop() clears it are ignored.
 */
package app.report

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class OrderPresenterImpl(tag: FragmentActivity, view: OrderView) : OrderPresenter {

    private var activity = tag
    private var view: OrderView? = view


    /**
     * The params map goes unchanged to saveOrder, and createOrderObserver handles the reply.
     */
    fun createOrder(params: Map<String, Any>) {
        ApiClient.getInstance()
            .subscribeSimple(ApiClient.getInstance().apiService.saveOrder(params), createOrderObserver)
    }

    /**
     * getOrderById takes the token first, so the arguments are passed in the reverse of this
     * method's order.
     */
    fun fetchOrderDetail(orderId: String, token: String) {
        ApiClient.getInstance()
            .subscribeSimple(ApiClient.getInstance().apiService.getOrderById(token, orderId), orderDetailObserver)
    }
    /**
     * Reads one config value by key, and configObserver hands the returned string to the view as a
     * price.
     */
    fun fetchConfig(configkey: String, token: String) {
        ApiClient.getInstance()
            .subscribeSimple(ApiClient.getInstance().apiService.getConfigValue(configkey,token), configObserver)
    }


    // The listeners read the view property (cleared by stop()), not the constructor parameter
    private val configObserver = ResultObserver<BaseResult<String>>(tag, object : ObserverResultResponseListener<BaseResult<String>> {
        override fun onNext(it: BaseResult<String>?) {
            // Only an OK response with a non-null data string counts as success. Otherwise the
            // server msg is shown as a price error, and the fixed text is used when there is no
            // msg.
            if (it != null && it.isResponseOk() && it.data != null)
                this@OrderPresenterImpl.view?.showPrice(it.data!!)
            else if (it != null && !TextUtils.isEmpty(it.msg))
                this@OrderPresenterImpl.view?.showPriceError(it.msg!!)
            else
                this@OrderPresenterImpl.view?.showPriceError("获取价格失败，请返回重新进入")
        }

        override fun onError(e: ResponeThrowable?) {
            this@OrderPresenterImpl.view?.showPriceError(if (!TextUtils.isEmpty(e?.msg)) e!!.msg else "获取价格失败，请返回重新进入")
        }
    }, false, true)

    private val createOrderObserver =
        ResultObserver<BaseResult<OrderDetailBean>>(activity, object : ObserverResultResponseListener<BaseResult<OrderDetailBean>> {
            override fun onNext(it: BaseResult<OrderDetailBean>?) {
                if (it != null && it.isResponseOk() && it.data != null)
                    this@OrderPresenterImpl.view?.showCreatedOrder(it.data!!)
                else if (it != null && it.status == "100")
                    this@OrderPresenterImpl.view?.showOrderWithStatus(it.data!!,it.msg)
                else if (it != null && !TextUtils.isEmpty(it.msg))
                    this@OrderPresenterImpl.view?.showCreateOrderError(it.msg!!)
                else
                    this@OrderPresenterImpl.view?.showCreateOrderError("订单创建失败")
            }

            override fun onError(e: ResponeThrowable?) {
                this@OrderPresenterImpl.view?.showCreateOrderError(if (!TextUtils.isEmpty(e?.msg)) e!!.msg else "订单创建失败")
            }
        }, false, true)

    private val orderDetailObserver =
        ResultObserver<BaseResult<OrderDetailBean>>(activity, object : ObserverResultResponseListener<BaseResult<OrderDetailBean>> {
            override fun onNext(it: BaseResult<OrderDetailBean>?) {
                if (it != null && it.isResponseOk() && it.data != null)
                    this@OrderPresenterImpl.view?.showOrderDetail(it.data!!)
                else if (it != null && !TextUtils.isEmpty(it.msg))
                    this@OrderPresenterImpl.view?.showOrderDetailError(it.msg!!)
                else
                    this@OrderPresenterImpl.view?.showOrderDetailError("订单详情获取失败")
            }

            override fun onError(e: ResponeThrowable?) {
                this@OrderPresenterImpl.view?.showOrderDetailError(if (!TextUtils.isEmpty(e?.msg)) e!!.msg else "订单详情获取失败")
            }
        }, false, true)

    init {
        this.view?.setPresenter(this)
    }

    /**
     * Cancels progress on all three observers and then detaches the view. Once the view is null, a
     * repeat call does nothing.
     */
    override fun stop() {
        if (view != null) {
            configObserver.onCancelProgress()
            createOrderObserver.onCancelProgress()
            orderDetailObserver.onCancelProgress()
            view = null
        }
    }
}
