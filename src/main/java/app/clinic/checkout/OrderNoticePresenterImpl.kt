/*
 * Fetches clinic fee notices and creates orders through the shared ApiClient, turning each
 * response into calls on an OrderNoticeView. Each request method subscribes one API call to a
 * long-lived observer field, so repeated calls reuse the same listener. The view is nullable. The
 * init block registers this presenter with it, and stop clears it, after which every listener
 * callback becomes a no-op.
 */
package app.clinic.checkout

import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver

import com.dalveren.hxhapp.base.BaseListResult
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.PationtNoticeItem
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class OrderNoticePresenterImpl(var activity: FragmentActivity , var view: OrderNoticeView?): OrderNoticePresenter {

    val noticeObserver: ResultObserver<BaseResult<BaseListResult<PationtNoticeItem>>> = ResultObserver(activity,
            object: ObserverResultResponseListener<BaseResult<BaseListResult<PationtNoticeItem>>> {
            override fun onError(throwable: ResponeThrowable?) {
                // A null throwable or a blank message falls back to a fixed text.
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    view?.showNoticeError(throwable.msg)
                } else {
                    view?.showNoticeError("暂无缴费信息")
                }
            }

            override fun onNext(result: BaseResult<BaseListResult<PationtNoticeItem>>?) {
                // Success needs an OK response with a non-empty list. An OK response with a
                // missing or empty list falls through to the error path, which shows the server
                // message if present and otherwise a fixed fallback.
                if (result != null && result.isResponseOk && result.data != null && result.data.list != null && !result.data.list.isEmpty()) {
                    view?.showNotices(result.data.list)
                    return
                }

                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    view?.showNoticeError(result.msg)
                } else {
                    view?.showNoticeError("暂无缴费信息")
                }
            }
        }, true, true)

    val createOrderObserver: ResultObserver<BaseResult<OrderDetailBean>> = ResultObserver(activity,
            object: ObserverResultResponseListener<BaseResult<OrderDetailBean>> {
            override fun onError(e: ResponeThrowable) {
                if (!TextUtils.isEmpty(e.msg)) {
                    view?.showOrderError(e.msg)
                } else {
                    view?.showOrderError("订单创建失败")
                }
            }

            override fun onNext(result: BaseResult<OrderDetailBean>?) {
                // Three outcomes are checked in order. An OK response with data shows the detail.
                // Otherwise a status of "100" also goes to showOrderDetail with whatever data
                // arrived. Otherwise the server message or a fixed fallback goes to
                // showOrderError.
                if (result != null && result.isResponseOk && result.data != null) {
                    view?.showOrderDetail(result.data)
                } else if (result != null && TextUtils.equals(result.status, "100")) {
                    view?.showOrderDetail(result.data)
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    view?.showOrderError(result.msg)
                } else {
                    view?.showOrderError("订单创建失败")
                }
            }
        }, true, true)

    fun createOrder(params: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.saveOrder(params),
                createOrderObserver)
    }

    fun loadNotices(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.findClinicFees(parms),
                noticeObserver)
    }

    /**
     * The null check makes a repeated call do nothing. Clearing view first means later responses
     * reach no screen, and both observers are told to cancel their progress.
     */
    override fun stop() {
        if (view != null) {
            view = null
            noticeObserver.onCancelProgress()
            createOrderObserver.onCancelProgress()
        }
    }

    /**
     * Runs after both observer fields are built, since Kotlin executes property initializers and
     * init blocks in declaration order.
     */
    init {
        view?.setPresenter(this)
    }
}
