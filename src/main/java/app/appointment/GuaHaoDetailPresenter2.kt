/*
 * Every request goes through ApiClient.subscribeSimple into one of four observers, which are built
 * once with the presenter and reused on every call. Each observer's listener decides what to send
 * in the same order: an OK result with data shows that data, any other result with a message shows
 * that message, and anything else shows a fixed fallback text. All callbacks, timer ticks
 * included, reach the view through view?, so once stop() nulls it, later responses and ticks are
 * dropped. The timer is the only other shared state, and each start replaces it.
 */
package app.appointment

import android.os.CountDownTimer
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.GuaHaoDetailBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.OrderStateBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

/**
 * Registration detail presenter: loads the registration or its order, a config value by key and
 * the queue states, and runs the refresh countdown. stop() detaches the view and cancels the timer.
 */
class GuaHaoDetailPresenter2(var activity: FragmentActivity, view: GuaHaoDetailView) : GuaHaoDetailPresenter {
    /**
     * Nullable so that stop() can detach it.
     */
    var view: GuaHaoDetailView? = view
    /**
     * Holds at most one countdown, because startCountDownTimer cancels the old timer before
     * creating a new one.
     */
    private var timer: CountDownTimer? = null

    /**
     * Property initializers run in declaration order before the init block, so all four observers
     * exist before the view gets the presenter. An OK result whose data is null falls through to
     * the message branch; if its msg is also empty, the fixed text is shown.
     */
    private val detailRequest = ResultObserver<BaseResult<GuaHaoDetailBean>>(activity, object : ObserverResultResponseListener<BaseResult<GuaHaoDetailBean>> {
        override fun onNext(result: BaseResult<GuaHaoDetailBean>?) {
            if (result != null && result.isResponseOk() && result.data != null) {
                this@GuaHaoDetailPresenter2.view?.showGuaHaoDetail(result.data!!)
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                this@GuaHaoDetailPresenter2.view?.showDetailError(result.msg!!)
            } else {
                this@GuaHaoDetailPresenter2.view?.showDetailError("获取挂号详情失败")
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if (!TextUtils.isEmpty(e?.msg)) {
                // The !! holds because TextUtils.isEmpty(null) is true, so reaching this line
                // means e and its msg are non-null.
                this@GuaHaoDetailPresenter2.view?.showDetailError(e!!.msg)
            } else {
                this@GuaHaoDetailPresenter2.view?.showDetailError("获取挂号详情失败")
            }
        }
    }, true, true)

    private val orderDetailRequest = ResultObserver<BaseResult<OrderDetailBean>>(activity, object : ObserverResultResponseListener<BaseResult<OrderDetailBean>> {
        override fun onNext(result: BaseResult<OrderDetailBean>?) {
            if (result != null && result.isResponseOk() && result.data != null) {
                this@GuaHaoDetailPresenter2.view?.showOrderDetailInfo(result.data!!)
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                this@GuaHaoDetailPresenter2.view?.showLoadError(result.msg!!)
            } else {
                this@GuaHaoDetailPresenter2.view?.showLoadError("获取订单详情失败")
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if (!TextUtils.isEmpty(e?.msg)) {
                this@GuaHaoDetailPresenter2.view?.showLoadError(e!!.msg)
            } else {
                this@GuaHaoDetailPresenter2.view?.showLoadError("获取订单详情失败")
            }
        }
    }, true, true)

    /**
     * Unlike the detail and order observers, this one and statesRequest pass false as the first
     * flag. Its errors go to the same showLoadError as the order request.
     */
    private val configRequest = ResultObserver<BaseResult<String>>(activity, object : ObserverResultResponseListener<BaseResult<String>> {
        override fun onNext(result: BaseResult<String>?) {
            if (result != null && result.isResponseOk() && result.data != null) {
                this@GuaHaoDetailPresenter2.view?.showDataString(result.data!!)
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                this@GuaHaoDetailPresenter2.view?.showLoadError(result.msg!!)
            } else {
                this@GuaHaoDetailPresenter2.view?.showLoadError("获取配置信息失败")
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if (!TextUtils.isEmpty(e?.msg)) {
                this@GuaHaoDetailPresenter2.view?.showLoadError(e!!.msg)
            } else {
                this@GuaHaoDetailPresenter2.view?.showLoadError("获取配置信息失败")
            }
        }
    }, false, true)

    private val statesRequest = ResultObserver<BaseResult<List<OrderStateBean>>>(activity, object : ObserverResultResponseListener<BaseResult<List<OrderStateBean>>> {
        override fun onNext(result: BaseResult<List<OrderStateBean>>?) {
            // An OK result with an empty list counts as a failure here and ends in the message or
            // fallback branch.
            if (result != null && result.isResponseOk() && !result.data.isNullOrEmpty()) {
                this@GuaHaoDetailPresenter2.view?.showOrderStates(result.data!!)
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                this@GuaHaoDetailPresenter2.view?.showStatesError(result.msg!!)
            } else {
                this@GuaHaoDetailPresenter2.view?.showStatesError("获取候诊信息失败")
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if (!TextUtils.isEmpty(e?.msg)) {
                this@GuaHaoDetailPresenter2.view?.showStatesError(e!!.msg)
            } else {
                this@GuaHaoDetailPresenter2.view?.showStatesError("获取候诊信息失败")
            }
        }
    }, false, true)

    init {
        // Registers with the view during construction, after every observer field is set.
        this.view?.setPresenter(this)
    }

    /**
     * 获取挂号详情
     */
    fun requestGuaHaoDetail(orderId: String) {
        // The token is read at call time. The argument order differs between endpoints: this one
        // takes (orderId, token), getOrderById takes (token, orderId).
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getRegHospitalDetail(orderId, CommonUtils.getLoginToken()),
            detailRequest
        )
    }

    /**
     * 获取订单详情
     */
    fun requestOrderDetail(orderId: String) {
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getOrderById(CommonUtils.getLoginToken(), orderId),
            orderDetailRequest
        )
    }

    /**
     * 通过 configKey 获取配置信息（如便民门诊ID）
     */
    fun requestPatientId(configKey: String, token: String) {
        // Unlike the two requests above, the token comes from the caller here.
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getConfigValue(configKey, token),
            configRequest
        )
    }

    /**
     * 获取取号过程（候诊）数据
     */
    fun requestChecklist(parms: Map<String, Any?>) {
        // The parameter map goes to the endpoint unchanged.
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getRegHospitalOrderStates(parms),
            statesRequest
        )
    }

    /**
     * Each tick passes the remaining whole seconds to showPageState; the finish calls showEmpty,
     * which restores the refresh button.
     */
    fun startCountDownTimer() {
        // Cancelling first keeps a restart from leaving two timers that both drive the view.
        timer?.cancel()
        // Runs 60 seconds and ticks every second. Integer division truncates, so 45300 ms left
        // shows 45.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                this@GuaHaoDetailPresenter2.view?.showPageState((millisUntilFinished / 1000).toInt())
            }

            override fun onFinish() {
                this@GuaHaoDetailPresenter2.view?.showEmpty()
            }
        }
        timer?.start()
    }

    override fun stop() {
        // The null check makes a second stop() do nothing. onCancelProgress is called on every
        // observer before the view is dropped.
        if (view != null) {
            timer?.cancel()
            detailRequest.onCancelProgress()
            orderDetailRequest.onCancelProgress()
            configRequest.onCancelProgress()
            statesRequest.onCancelProgress()
            view = null
        }
    }
}
