/*
 * Drives password and SMS login, sending SMS codes, and loading user info and ads, and reports
 * results to a HomeView. Each request is subscribed through ApiClient with one of the observers
 * built in init. A successful login stores the login data in PrefsStore, then requests user info
 * with the returned userId and token. A successful user-info response is cached and starts an IM
 * login. A successful SMS-code response starts a 60-second countdown that pushes the remaining
 * seconds to the view, and stop() cancels the observers' progress and drops the view.
 */
package app.presenter

import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.im.consult.ImManager
import app.util.PrefsStore
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.ADbean
import com.dalveren.hxhapp.bean.LoginResultInfo
import com.dalveren.hxhapp.bean.UserInfo
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener

class LoginPresenter(tag: FragmentActivity,
                     view: HomeView) : MediaCardPresenterContract {
    /**
     * Assigned by initCountDownTimer during init, before any SMS-code response can call start().
     */
    lateinit var cdt: CountDownTimer
    var activity: FragmentActivity = tag
    var view: HomeView? = view
    /**
     * Shared by login and loginWithSms, so both paths handle their results the same way.
     */
    private var loginObserver: ProgressObserver<LoginResultInfo>
    private var smsCodeObserver: ProgressObserver<BaseResult<List<String>>>
    private var userInfoObserver: ProgressObserver<BaseResult<UserInfo>>
    private var adObserver: ProgressObserver<BaseResult<List<ADbean>>>

    init {
        loginObserver = ProgressObserver(activity, object : ObserverResponseListener<LoginResultInfo> {
            override fun onNext(t: LoginResultInfo?) {
                if (t != null) {
                    Log.e("login", "isResponseOk = " + t.isResponseOk())
                } else {
                    Log.e("login", "t == null")
                }
                if (t != null && t.isResponseOk()) {

                    // TextUtils.isEmpty treats null as empty, so passing this check makes the !!
                    // on userId and token below hold.
                    if (!TextUtils.isEmpty(t.userId) && !TextUtils.isEmpty(t.token)) {
                        // Login info is saved before the user-info request, so the token stays
                        // stored even if that request fails.
                        saveLoginInfo(t)
                        loadUserInfo(t.userId!!, t.token!!)
                    } else {
                        this@LoginPresenter.view?.showToast("登录失败1")
                    }
                } else {
                    //登陆失败
                    if (t != null && !TextUtils.isEmpty(t.msg)) {
                        this@LoginPresenter.view?.showToast(t.msg!!)
                    } else {
                        this@LoginPresenter.view?.showToast("登录失败2")
                    }
                }
            }

            override fun onError(e: ResponeThrowable?) {
                // A non-empty e?.msg implies e is non-null, which makes the !! hold.
                var msg = if (!TextUtils.isEmpty(e?.msg)) {
                    e?.msg!!
                } else {
                    "登录失败3"
                }
                this@LoginPresenter.view?.showToast(msg)
            }

        }
                , true, true
        )


        smsCodeObserver = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<List<String>>> {
            override fun onNext(t: BaseResult<List<String>>?) {
                if (t != null && t.isResponseOk()) {
                    // Only a success hides loading and starts the countdown; a failure leaves the
                    // timer untouched.
                    this@LoginPresenter.view?.hideLoading()
                    cdt.start()
                } else {
                    if (t != null && !TextUtils.isEmpty(t.msg)) {
                        this@LoginPresenter.view?.showMessage(t.msg!!)
                    } else {
                        this@LoginPresenter.view?.showMessage("获取验证码失败")
                    }
                }
            }

            override fun onError(e: ResponeThrowable?) {
                this@LoginPresenter.view?.showMessage("获取验证码失败")
            }

        }
                , false, true
        )


        userInfoObserver = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<UserInfo>> {
            override fun onNext(t: BaseResult<UserInfo>?) {
                // Unlike the success check for login, this one also requires non-null data,
                // because data.motherId is read below.
                if (t != null && t.isResponseOk() && t.data != null) {
                    saveUserInfo(t.data)
                    // Logs in to ImManager with the motherId from the response, after the user
                    // info is cached.
                    ImManager.getInstance().loginJim(t.data.motherId, "IM_PASSWORD_PLACEHOLDER")
                    this@LoginPresenter.view?.showLoading()
                } else {
                    if (t != null && !TextUtils.isEmpty(t!!.msg)) {
                        this@LoginPresenter.view?.showError(t!!.msg)
                    } else {
                        this@LoginPresenter.view?.showError("获取医生详情失败")
                    }
                }
            }

            override fun onError(e: ResponeThrowable?) {
                if (e != null && !TextUtils.isEmpty(e!!.msg)) {
                    this@LoginPresenter.view?.showError(e!!.msg)
                } else {
                    this@LoginPresenter.view?.showError("获取医生详情失败")
                }
            }

        }
                , true, true
        )


        // Any failure, including a null or empty list, ends in showEmpty.
        adObserver = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<List<ADbean>>> {
            override fun onNext(t: BaseResult<List<ADbean>>?) {
                if (t != null && t.isResponseOk()) {
                    val data = t.data
                    if (data != null && data.isNotEmpty()) {
                        this@LoginPresenter.view?.showBanners(data)
                    } else {
                        this@LoginPresenter.view?.showEmpty()
                    }

                } else {
                    this@LoginPresenter.view?.showEmpty()
                }
            }

            override fun onError(e: ResponeThrowable?) {
                this@LoginPresenter.view?.showEmpty()
            }

        }
                , false, true
        )

        // 取消别名
        ProgressObserver(activity, object : ObserverResponseListener<BaseResult<Any>> {
            override fun onNext(t: BaseResult<Any>?) {
                // Logging happens only while a view is attached, that is, before stop().
                if (this@LoginPresenter.view != null) {
                    if (t != null && t.isResponseOk()) {
                        Log.e("cc", "alias del suc")
                    } else {
                        Log.e("cc", "alias del failed")
                    }
                }
            }

            override fun onError(e: ResponeThrowable?) {
                if (this@LoginPresenter.view != null) {
                    Log.e("cc", "alias del failed")
                }
            }

        }
                , false, true
        )

        // Must run before any SMS-code response arrives, since cdt is lateinit.
        initCountDownTimer()
        // Registration comes last, once all observers and the timer exist.
        this.view?.setPresenter(this)
    }


    /**
     * 获取广告信息
     */
    override fun loadAds(position: String) {
        ApiClient.getInstance().subscribeSimple(
                ApiClient.getInstance().apiService.getMarquee(position), adObserver)
    }

    override fun loadUserInfo(userId: String, token: String) {
        val params = mapOf("token" to token)
        ApiClient.getInstance().subscribeSimple(
                ApiClient.getInstance().apiService.getMotherInfo(params), userInfoObserver)
    }


    override fun sendSmsCode(phoneNum: String) {
        // Sends the mobile number together with an operation value that marks the code as being
        // for login.
        val params = mapOf("opreation" to "登录", "mobile" to phoneNum)
        ApiClient.getInstance().subscribeSimple(
                ApiClient.getInstance().apiService.sendMotherInfo(params), smsCodeObserver)
    }

    fun initCountDownTimer() {
        // Lasts 60000 ms and ticks every 1000 ms. onTick passes whole seconds left, truncated by
        // integer division: for example, 59500 ms gives 59. onFinish dismisses the dialog.
        cdt = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                view?.dismissDialog()
            }

            override fun onTick(millisUntilFinished: Long) {
                view?.showPage((millisUntilFinished / 1000).toInt())
            }
        }
    }


    /**
     * Password login with "app" as the third argument; the response goes to the shared
     * loginObserver.
     */
    override fun login(userName: String, pwd: String) {
        ApiClient.getInstance().subscribeSimple(
                ApiClient.getInstance().apiService.signUpWithoutOrg(userName, pwd, "app"), loginObserver)
    }

    override fun loginWithSms(phoneNum: String, verify: String) {

        ApiClient.getInstance().subscribeSimple(
                ApiClient.getInstance().apiService.loginMother(phoneNum, verify, "app"), loginObserver)
    }

    /**
     * Stores the whole object, plus username, userId and token under separate keys. A null input
     * writes nothing.
     */
    fun saveLoginInfo(loginInfo: LoginResultInfo?) {
        loginInfo?.apply {
            PrefsStore.putObject("wcs_nh_LoginInfo", loginInfo)
            PrefsStore.putString("wcs_nh_userName", loginInfo.username)
            PrefsStore.putString("wcs_nh_userId", loginInfo.userId)
            PrefsStore.putString("wcs_univ_hospital_login_token", loginInfo.token)
        }
    }

    /**
     * Null input writes nothing; the password is stored only when it is non-empty.
     */
    fun saveUserInfo(userInfo: UserInfo?) {
        userInfo?.apply {
            PrefsStore.putObject("wcs_nh_userInfo", userInfo)
            if (!TextUtils.isEmpty(userInfo.password)) {
                PrefsStore.putString("wcs_nh_passWord", userInfo.password)
            }
        }
    }

    /**
     * 释放资源
     */
    override fun stop() {
        // Cancels the progress of all four stored observers. cdt keeps running, but its callbacks
        // use view?. and so do nothing once view is null.
        if (view != null) {
            loginObserver.onCancelProgress()
            smsCodeObserver.onCancelProgress()
            userInfoObserver.onCancelProgress()
            adObserver.onCancelProgress()
            view = null
        }
    }


}
