/*
 * Runs a registration form: it loads nationality, ethnicity and region lists, sends a phone
 * verification code with a 60-second countdown, and checks the code. Each request method passes an
 * ApiClient call to its own observer, whose listener maps the BaseResult to one view callback,
 * with a fixed fallback text when the message is empty. Every callback reaches the view through
 * getVervose(), which returns null after stop(), so late responses and timer ticks are dropped.
 * sendVerifyCode creates the timer before it sends the request, so a successful send can start it;
 * finishCountDown() and stop() cancel the timer and call its onFinish by hand.
 */
package app.admission.contract

import android.os.CountDownTimer
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.base.RegionBean
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

/**
 * The view is nullable because stop() clears it; timer stays null until the first sendVerifyCode.
 */
class RegistrationPresenter(tag: FragmentActivity,
                            view: RegistrationView) : RegistrationPresenter2 {
    private val activity: FragmentActivity = tag
    private var view: RegistrationView? = view
    private var timer: CountDownTimer?= null

    /**
     * Success here needs only isResponseOk(); unlike the admission observers, result.data is
     * passed on even when it is null. Failures go to showError.
     */
    private val nationalityRequest = ResultObserver<BaseResult<List<ApplyItemsBean>>>(tag, object :
            ObserverResultResponseListener<BaseResult<List<ApplyItemsBean>>> {
        override fun onError(throwable: ResponeThrowable?) {
            if (throwable == null || TextUtils.isEmpty(throwable.msg)) {
                getVervose()?.showError("暂无国籍信息")
            } else {
                getVervose()?.showError(throwable.msg)
            }
        }

        override fun onNext(result: BaseResult<List<ApplyItemsBean>>?) {
            if (result != null && result.isResponseOk()){
                getVervose()?.showNationalities(result.data)
            }else{
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    getVervose()?.showError(result.msg)
                } else {
                    getVervose()?.showError("暂无国籍信息")
                }
            }
        }

    }, false, false)

    /**
     * Same shape as nationalityRequest, but failures go to showMessage with their own fallback
     * text.
     */
    private val ethnicRequest = ResultObserver<BaseResult<List<ApplyItemsBean>>>(activity, object :
            ObserverResultResponseListener<BaseResult<List<ApplyItemsBean>>> {
        override fun onError(throwable: ResponeThrowable?) {
            if (throwable == null || TextUtils.isEmpty(throwable.msg)) {
                getVervose()?.showMessage("暂无民族信息")
            } else {
                getVervose()?.showMessage(throwable.msg)
            }
        }

        override fun onNext(result: BaseResult<List<ApplyItemsBean>>?) {
            if (result != null && result.isResponseOk()){
                getVervose()?.showEthnicities(result.data)
            }else{
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    getVervose()?.showMessage(result.msg)
                } else {
                    getVervose()?.showMessage("暂无民族信息")
                }
            }
        }

    }, false, false)

    /**
     * Region failures go to showRegionError, whether they come from an error or from a response
     * that is not ok.
     */
    private val regionRequest = ResultObserver<BaseResult<List<RegionBean>>>(activity, object :
            ObserverResultResponseListener<BaseResult<List<RegionBean>>> {
        override fun onError(throwable: ResponeThrowable?) {
            if (throwable == null || TextUtils.isEmpty(throwable.msg)) {
                getVervose()?.showRegionError("获取行政区划失败")
            } else {
                getVervose()?.showRegionError(throwable.msg)
            }
        }

        override fun onNext(result: BaseResult<List<RegionBean>>?) {
            if (result != null && result.isResponseOk()){
                getVervose()?.showRegions(result.data)
            }else{
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    getVervose()?.showRegionError(result.msg)
                } else {
                    getVervose()?.showRegionError("获取行政区划失败")
                }
            }
        }
    }, false, false)

    /**
     * A ProgressObserver rather than a ResultObserver. On success it hides loading and starts the
     * countdown; onError ignores throwable.msg and always shows the fixed fallback tip.
     */
    private val sendCodeRequest = ProgressObserver<BaseResult<List<String>>>(activity, object :
            ObserverResponseListener<BaseResult<List<String>>> {
        override fun onNext(result: BaseResult<List<String>>?) {
            if(result != null && result.isResponseOk()){
                getVervose()?.hideLoading()
                // createCountDownTimer runs just before the request is sent, so timer is normally
                // set by now; the check covers a send made some other way.
                if (timer != null)
                    timer?.start()
            }else{
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    getVervose()?.showTip(result.msg)
                } else {
                    getVervose()?.showTip("获取验证码失败")
                }
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            getVervose()?.showTip("获取验证码失败")
        }

    }, false, true)

    fun getVervose(): RegistrationView? {
        return view
    }
    /**
     * cancel() stops the ticks, and onFinish is then called directly because CountDownTimer.cancel
     * does not call it, so the view gets showLoading at once.
     */
    fun finishCountDown(){
        timer?.cancel()
        if(timer != null)
            timer?.onFinish()
    }

    fun loadRegions(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().getRegions(parms), regionRequest)
    }

    /**
     * loadNationalities and loadEthnics build the same two-key map for the same
     * getHierarchicalList endpoint; only the code argument and the observer that receives the
     * reply differ.
     */
    fun loadNationalities(code: String, hospitalId: String) {
        var parms = mutableMapOf<String, Any>()
        parms.put("code", code)
        parms.put("hospitalId", hospitalId)
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().getHierarchicalList(parms), nationalityRequest)
    }

    fun loadEthnics(code: String, hospitalId: String) {
        var parms = mutableMapOf<String, Any>()
        parms.put("code", code)
        parms.put("hospitalId", hospitalId)
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().getHierarchicalList(parms), ethnicRequest)
    }

    /**
     * The timer is rebuilt on every send and any earlier one is cancelled, so repeated sends
     * restart the 60 s window instead of running several timers.
     */
    fun sendVerifyCode(phone: String) {
        createCountDownTimer()
        val param = mapOf<String, String>("opreation" to "入院申请验证")
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().sendVerifyCode(phone, param), sendCodeRequest)

    }

    /**
     * 60000 ms in total with a tick every 1000 ms; onTick passes whole seconds, for example 42700
     * ms left gives 42 because integer division truncates.
     */
    fun createCountDownTimer() {
        timer?.cancel()
        // Each call replaces the field, so after a rebuild only the newest timer can be started or
        // cancelled through it.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                getVervose()?.showStep((millisUntilFinished / 1000).toInt())
            }

            override fun onFinish() {
                getVervose()?.showLoading()
            }
        }
    }

    /**
     * Declared after the methods but still created before the init block below, because
     * initializers run in source order. Success calls showInfo; both kinds of failure call
     * showWarning.
     */
    private val verifyRequest = ProgressObserver<BaseResult<Any>>(activity, object : ObserverResponseListener<BaseResult<Any>> {
        override fun onNext(result: BaseResult<Any>?) {
            if(result != null && result.isResponseOk()){
                getVervose()?.showInfo("验证通过")
            }else{
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    getVervose()?.showWarning(result.msg)
                } else {
                    getVervose()?.showWarning("验证失败")
                }
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            getVervose()?.showWarning("验证失败")
        }


    }, false, true)

    init {
        this.view?.setPresenter(this)
    }

    /**
     * Only the login token goes into the extra map; phone and code travel as separate arguments to
     * verifyMobileCode.
     */
    fun verifyCode(phone: String, code: String) {
        val param = mutableMapOf<String, String>()
        param.put("token", CommonUtils.getLoginToken())
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().verifyMobileCode(phone, code, param), verifyRequest)
    }

    /**
     * The guard on view makes repeated calls do nothing. The timer's onFinish runs while view is
     * still set, so the view receives showLoading before it is detached.
     */
    override fun stop() {
        if (view != null) {
            nationalityRequest.onCancelProgress()
            ethnicRequest.onCancelProgress()
            regionRequest.onCancelProgress()
            sendCodeRequest.onCancelProgress()
            if (timer != null) {
                timer?.cancel()
                timer?.onFinish()
            }
            // Once view is null, getVervose() returns null and every observer and timer callback
            // does nothing.
            this.view = null
        }
    }
}
