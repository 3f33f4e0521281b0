/*
 * Requests an SMS verify code and, on success, tells the view and starts a 60-second countdown
 * that reports whole seconds left. One observer built in init handles every request; stop()
 * cancels its progress and detaches the view, so later ticks and responses do nothing.
 */
package app.presenter

import android.os.CountDownTimer
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class VerifyCodePresenter(tag: FragmentActivity, view: HospitalView) :
    HospitalPresenter2 {
    // Callbacks read this property, so they go quiet once stop() clears it
    var view: HospitalView? = view
    private val codeObserver: ResultObserver<BaseResult<Any?>>

    init {
        codeObserver = ResultObserver<BaseResult<Any?>>(tag,
            object : ObserverResultResponseListener<BaseResult<Any?>> {
                override fun onError(e: ResponeThrowable) {
                    if (!TextUtils.isEmpty(e.msg))
                        this@VerifyCodePresenter.view?.showError(e.msg)
                    else
                        this@VerifyCodePresenter.view?.showError("获取验证码失败")
                }

                override fun onNext(result: BaseResult<Any?>?) {
                    // Success needs non-null data as well as the ok flag; the countdown starts
                    // only after showCodeSent.
                    if (result != null && result.isResponseOk && result.data != null) {
                        this@VerifyCodePresenter.view?.showCodeSent()
                        startCountdown()
                    } else if (result != null && !TextUtils.isEmpty(result.msg))
                        this@VerifyCodePresenter.view?.showError(result.msg)
                    else
                        this@VerifyCodePresenter.view?.showError("获取验证码失败")
                }
            }, true, true)

        this.view?.setPresenter(this)
    }

    fun startCountdown() {
        // 60000 ms in total with 1000 ms ticks; integer division gives whole seconds, e.g. 42500
        // ms left reports 42, and ?: Unit keeps the bodies returning Unit once view is null.
        object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) =
                view?.onCountdownTick((millisUntilFinished / 1000).toInt()) ?: Unit

            override fun onFinish() = view?.onCountdownFinished() ?: Unit
        }.start()
    }

    fun requestVerifyCode(phone: kotlin.String) {
        val header: MutableMap<kotlin.String, kotlin.String> = mutableMapOf()
        // The operation label goes in the map next to mobile, and the phone is also passed on its
        // own as the first argument.
        header["opreation"] = "修改卡密码"
        header["mobile"] = phone
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.sendVerifyCode(phone, header),
            this.codeObserver
        )
    }

    override fun stop() {
        if (view != null) {
            codeObserver.onCancelProgress()
            view = null
        }
    }
}
