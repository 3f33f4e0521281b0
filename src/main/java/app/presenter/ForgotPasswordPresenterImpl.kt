/*
 * Drives a forgot-password screen through two requests sent with ApiClient.subscribeSimple:
 * sendVerifyCode asks for a code, and resetPassword submits that code with a new password. Each
 * request has its own observer, built once in init, which turns the reply into calls on the
 * CountdownView. A successful code request starts a 60-second CountDownTimer whose ticks also go
 * to the view. Every callback reaches the view through the nullable field, so once stop() clears
 * it, late replies and ticks are dropped.
 */
package app.presenter

import android.os.CountDownTimer
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class ForgotPasswordPresenterImpl(
    private val tag: FragmentActivity,
    view: CountdownView
) : CountdownPresenter {
    private var view : CountdownView? = null
    private lateinit var countDownTimer: CountDownTimer
    private var phoneCodeRequest: ProgressObserver<BaseResult<MutableList<String>?>?>
    private var resetPwdRequest: ResultObserver<BaseResult<Any?>?>

    init {
        this.view = view
        // Assigns the lateinit countDownTimer. Without this call, countDownTimer.start() on the
        // success path would throw on the uninitialized property.
        createCountDownTimer()
        phoneCodeRequest = ProgressObserver(tag,object :
            ObserverResponseListener<BaseResult<MutableList<String>?>?> {
            override fun onNext(result: BaseResult<MutableList<String>?>?) {
                // A null result and a result that fails isResponseOk both count as failure. The
                // server's msg is shown when non-empty, otherwise a fixed fallback text, and the
                // timer is not started.
                if (result==null || !result.isResponseOk()){
                    if (result!=null && !TextUtils.isEmpty(result.msg)){
                        // Qualified with this@ because inside init the bare name view means the
                        // non-null constructor parameter, which stop() cannot clear.
                        this@ForgotPasswordPresenterImpl.view?.showSendCodeError(result.msg)
                    }else{
                        this@ForgotPasswordPresenterImpl.view?.showSendCodeError("获取验证码失败")
                    }
                    return
                }
                this@ForgotPasswordPresenterImpl.view?.showCodeSent()
                countDownTimer.start()
            }

            override fun onError(throwable: ResponeThrowable?) {
                this@ForgotPasswordPresenterImpl.view?.showSendCodeError("获取验证码失败")
            }

        },false,true)
        resetPwdRequest = ResultObserver(tag,object : ObserverResultResponseListener<BaseResult<Any?>?>{
            override fun onNext(result: BaseResult<Any?>?) {
                if (result==null||!result.isResponseOk()){
                    if (result!=null&&!TextUtils.isEmpty(result.msg)){
                        this@ForgotPasswordPresenterImpl.view?.showResetError(result.msg)
                    }else{
                        this@ForgotPasswordPresenterImpl.view?.showResetError("密码设置失败")
                    }
                    return
                }
                this@ForgotPasswordPresenterImpl.view?.showPasswordReset()
            }

            // Unlike the code request, this shows a non-empty throwable.msg before falling back to
            // the fixed text.
            override fun onError(throwable: ResponeThrowable?) {
                if (throwable!=null&&!TextUtils.isEmpty(throwable.msg)){
                    this@ForgotPasswordPresenterImpl.view?.showResetError(throwable.msg)
                }else{
                    this@ForgotPasswordPresenterImpl.view?.showResetError("密码设置失败")
                }
            }

        },true,true)
        // Runs last, so the view only receives the presenter after both observers exist.
        this.view?.setPresenter(this)
    }

    //创建倒计时工具类
    fun createCountDownTimer() {
        countDownTimer = object : CountDownTimer(1000*60,1000){

            // Ticks every 1 000 ms over 60 000 ms, and integer division truncates, so 59 400 ms
            // left shows as 59.
            override fun onTick(millisUntilFinished: Long) {
                //更新UI显示剩余时间
                view?.onCountdownTick((millisUntilFinished/1000).toInt())
            }

            override fun onFinish() {
                //更新UI显示倒计时结束
                view?.onCountdownFinished()
            }
        }
    }
    override fun sendVerifyCode(phoneNum: String) {
        val map = mapOf("opreation" to "找回密码")
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.sendVerifyCode(phoneNum,map),phoneCodeRequest)
    }

    override fun resetPassword(phoneNum: String, verifyCode: String, newPwd: String) {
        // The phone number is sent under userName, next to the code and the new password.
        val map= mapOf<String,String>(
            Pair("validateCode",verifyCode),
            Pair("newPassword",newPwd),
            Pair("userName",phoneNum)
        )
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.modifyPassword(map),resetPwdRequest)
    }

    /**
     * Calls onCancelProgress on both observers and clears the view. A second call finds view null
     * and does nothing.
     */
    override fun stop() {
        if (view !=null){
            phoneCodeRequest?.onCancelProgress()
            resetPwdRequest?.onCancelProgress()
            view = null
        }

    }
}
