/*
 * Drives a clinic checkout screen through ClinicView. It loads order details, media cards and fee
 * notices, and it creates orders, each through the shared ApiClient. Every public load or create
 * method subscribes one API call to a dedicated observer field. That observer's listener maps the
 * response onto view callbacks such as showOrder, showError, showLoadError or showWarning. The
 * nullable view is registered with this presenter in init and cleared in stop, after which
 * responses no longer reach any screen.
 */
package app.clinic.checkout

import android.text.TextUtils
import android.util.Log

import androidx.fragment.app.FragmentActivity

import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver
import app.util.CommonUtils

import com.dalveren.hxhapp.base.BaseListResult
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.PationtNoticeItem
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class OrderPresenterImpl(var activity: FragmentActivity, var view: ClinicView?) : ClinicPresenter {

    /**
     * Unlike the other observers, this one is built with false as its third argument. Success
     * needs an OK response with non-null data. Otherwise the server message or a fixed fallback is
     * shown through showMessage.
     */
    val orderDetailObserver:ResultObserver<BaseResult<OrderDetailBean>> =ResultObserver<BaseResult<OrderDetailBean>>(activity, object : ObserverResultResponseListener <BaseResult<OrderDetailBean>> {

        override fun onError(e: ResponeThrowable) {
            if (!TextUtils.isEmpty(e.msg)) {
                view?.showMessage(e.msg)
            } else {
                view?.showMessage("获取定单详情失败")
            }
        }

        override fun onNext(result: BaseResult<OrderDetailBean>?) {

            if (result != null && result.isResponseOk && result.data != null) {
                view?.showOrder(result.data)
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                view?.showMessage(result.msg)
            } else {
                view?.showMessage("获取定单详情失败")
            }
        }
    }, false, true)

    val mediaCardObserver:ResultObserver<BaseResult<List<MediaCardBean>>> =ResultObserver<BaseResult<List<MediaCardBean>>>(activity, object : ObserverResultResponseListener<BaseResult<List<MediaCardBean>>> {
        override fun onError(throwable: ResponeThrowable?) {
            // Logs under the tag MeidaCardPresenter before reporting. A null throwable or a blank
            // message falls back to a fixed text through showError.
            Log.d("MeidaCardPresenter", "onError")
            if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                view?.showError(throwable.msg)
            } else {
                view?.showError("未获取到就诊卡信息")
            }

        }

        override fun onNext(result: BaseResult<List<MediaCardBean>>?) {
            Log.d("MeidaCardPresenter", "onNext")
            // An OK response with a null or empty list is still reported as an error with the
            // fixed text, so showMediaCards only ever receives a non-empty list.
            if (result != null && result.isResponseOk) {
                if (result.data != null && !result.data.isEmpty()) {
                    view?.showMediaCards(result.data)
                    return
                }

                view?.showError("未获取到就诊卡信息")
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                view?.showError(result.msg)
            } else {
                view?.showError("未获取到就诊卡信息")
            }
        }
    }, true, true)

    /**
     * Uses ProgressObserver with an ObserverResponseListener rather than a ResultObserver. An OK
     * response counts only if it holds a non-empty list. Every other case goes to showLoadError
     * with the server message or a fixed fallback.
     */
    val noticeObserver:ProgressObserver<BaseResult<BaseListResult<PationtNoticeItem>>> =ProgressObserver<BaseResult<BaseListResult<PationtNoticeItem>>>(activity, object : ObserverResponseListener<BaseResult<BaseListResult<PationtNoticeItem>>> {
        override fun onNext(result: BaseResult<BaseListResult<PationtNoticeItem>>?) {
            if (result != null && result.isResponseOk && result.data != null && result.data.list != null && !result.data.list.isEmpty()) {
                view?.showNotices(result.data.list)
                return
            }

            if (result != null && !TextUtils.isEmpty(result.msg)) {
                view?.showLoadError(result.msg)
            } else {
                view?.showLoadError("暂无缴费信息")
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                view?.showLoadError(throwable.msg)
            } else {
                view?.showLoadError("暂无缴费信息")
            }
        }
    }, true, true)

    val createOrderObserver:ResultObserver<BaseResult<OrderDetailBean>> =ResultObserver<BaseResult<OrderDetailBean>>(activity, object : ObserverResultResponseListener <BaseResult<OrderDetailBean>> {

        override fun onError(e: ResponeThrowable) {
            if (!TextUtils.isEmpty(e.msg)) {
                view?.showWarning(e.msg)
            } else {
                view?.showWarning("订单创建失败")
            }
        }

        override fun onNext(result: BaseResult<OrderDetailBean>?) {
            if (result != null && result.isResponseOk && result.data != null) {
                view?.showOrderDetail(result.data)
            } else if (result != null && TextUtils.equals(result.status, "100") && result.data != null) {
                val msg = if (!TextUtils.isEmpty(result.msg)) {
                    result.msg
                } else {
                    "订单已创建"
                }
                view?.showOrderDetailById(msg, result.data)
                }else if (result != null && !TextUtils.isEmpty(result.msg)) {
                view?.showWarning(result.msg)
            } else {
                view?.showWarning("订单创建失败")
            }
        }
    }, true, true)

    fun createOrder(params: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.saveOrder(params), createOrderObserver)
    }

    fun loadMediaCards(token: String) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.findMedicalCards(token), mediaCardObserver)
    }

    fun loadOrderDetail(orderId: String) {
        // The order lookup reads the login token from CommonUtils itself, whereas loadMediaCards
        // expects the caller to pass a token.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getOrderById(CommonUtils.getLoginToken(), orderId), orderDetailObserver)
    }

    fun loadNotices(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.findClinicFees(parms), noticeObserver)
    }

    /**
     * All four observers cancel their progress before view is cleared. The null check makes a
     * second call do nothing.
     */
    override fun stop() {
        if (view != null) {
            orderDetailObserver.onCancelProgress()
            mediaCardObserver.onCancelProgress()
            noticeObserver.onCancelProgress()
            createOrderObserver.onCancelProgress()
            view = null
        }
    }

    /**
     * Runs after all four observer fields exist, because initializers and init blocks execute in
     * declaration order.
     */
    init {
        view?.setPresenter(this)
    }
}
