/*
 * Fetches the signed-in user's details and ad banners through ApiClient and reports the outcome to
 * an AdView. Two ProgressObservers built in init receive the responses. The user-info observer
 * caches the data in PrefsStore, or clears the stored login token when the status is "501". The ad
 * observer shows banners or an empty state. The presenter registers itself with the view when
 * constructed, and stop() cancels both observers' progress and drops the view.
 */
package app.presenter

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.util.PrefsStore
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.ADbean
import com.dalveren.hxhapp.bean.LoginResultInfo
import com.dalveren.hxhapp.bean.UserInfo
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener

class DoctorDetailPresenter(
        tag: FragmentActivity,
        view: AdView) : AdPresenter {
    var activity: FragmentActivity = tag
    var view: AdView? = view
    /**
     * Built once in init and passed to every loadUserInfo call, so all user-info responses go
     * through the same handler.
     */
    private var userInfoObserver: ProgressObserver<BaseResult<UserInfo>>
    private var adObserver: ProgressObserver<BaseResult<List<ADbean>>>
init {
    userInfoObserver = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<UserInfo>> {
        override fun onNext(t: BaseResult<UserInfo>?) {
            // On success the data is cached before the view is told, so the view can read it back
            // from PrefsStore.
            if (t != null && t.isResponseOk()) {
                saveUserInfo(t.data)
                this@DoctorDetailPresenter.view?.showUserInfoSaved()
            } else if (t != null && t.status == "501") {
                //token过期
                val loginResultInfo = PrefsStore.getObject("wcs_nh_LoginInfo",
                        LoginResultInfo::class.java)
                // Only the token is cleared. The object is written back under the same key, so the
                // other stored login fields survive.
                loginResultInfo.token = null
                PrefsStore.putObject("wcs_nh_LoginInfo", loginResultInfo)
                this@DoctorDetailPresenter.view?.showLoginExpired()
            } else {
                // A null response or an empty msg falls back to the fixed failure text.
                if (t != null && !TextUtils.isEmpty(t!!.msg)) {
                    this@DoctorDetailPresenter.view?.showError(t!!.msg)
                } else {
                    this@DoctorDetailPresenter.view?.showError("获取医生详情失败")
                }
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if (e != null && !TextUtils.isEmpty(e!!.msg)) {
                this@DoctorDetailPresenter.view?.showError(e!!.msg)
            } else {
                this@DoctorDetailPresenter.view?.showError("获取医生详情失败")
            }
        }

    }
            , false, true
    )
    // Every failure (a null response, a non-OK status, an empty or null list, or a transport
    // error) ends in showNoAds.
    adObserver = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<List<ADbean>>> {
        override fun onNext(t: BaseResult<List<ADbean>>?) {
            if (t != null && t.isResponseOk()) {
                val data = t.data
                if (data != null && data.isNotEmpty()) {
                    this@DoctorDetailPresenter.view?.showBanners(data)
                } else {
                    this@DoctorDetailPresenter.view?.showNoAds()
                }

            } else {
                this@DoctorDetailPresenter.view?.showNoAds()
            }
        }

        override fun onError(e: ResponeThrowable?) {
            this@DoctorDetailPresenter.view?.showNoAds()
        }

    }
            , false, true
    )
    // Runs after both observers exist, so the view may call loadAds or loadUserInfo right away.
    this.view?.setPresenter(this)
}




    /**
     * 获取广告信息
     */
    override fun loadAds(position:String) {
        ApiClient.getInstance().subscribeSimple(
                ApiClient.getInstance().apiService.getMarquee(position), adObserver)
    }


    /**
     * 获取用户详细信息
     */
    override fun loadUserInfo(userId: String, token: String) {
        // userId is not sent; the request map carries only the token.
        val params = mapOf("token" to token)
        ApiClient.getInstance().subscribeSimple(
                ApiClient.getInstance().apiService.getMotherInfo(params), userInfoObserver)
    }


    /**
     * 缓存用户详细信息
     */
    fun saveUserInfo(userInfo: UserInfo?) {
        // A null userInfo writes nothing. The password is stored under its own key only when it is
        // non-empty, so an earlier saved password is otherwise kept.
        userInfo?.apply {
            PrefsStore.putObject("wcs_nh_userInfo", this)
            if (!TextUtils.isEmpty(userInfo.password)) {
                PrefsStore.putString("wcs_nh_passWord", userInfo.password)
            }
        }
    }
    /**
     * 释放资源
     */
    override fun stop() {
        // The null check means a second stop() does nothing. Later callbacks reach the view
        // through view?., so they have no effect.
        if (view != null) {
            userInfoObserver.onCancelProgress()
            adObserver.onCancelProgress()
            view = null
        }
    }
}
