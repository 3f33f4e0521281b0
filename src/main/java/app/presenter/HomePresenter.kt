/*
 * Connects the home screen to the clinic backend. Each load or update method sends one request
 * through ApiClient and hands the result to a matching observer built in the constructor, and that
 * observer turns the response into calls on MainPageView. Every observer reaches the view only
 * through getView(), so after stop() clears the view, late responses no longer touch the screen.
 * The medical card observer also keeps the last non-empty card list in PrefsStore and falls back
 * to it when the request fails. Construction must finish before any load method runs, because the
 * observers are created in init and the view gets the presenter only at its end.
 */
package app.presenter

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import app.util.PrefsStore
import com.google.gson.reflect.TypeToken
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.base.BaseListResult
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.ADbean
import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.bean.OrderStateBean
import com.dalveren.hxhapp.bean.TreatmentListBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

/**
 * Implements OrderPresenter2 for the main page. The activity is passed to every observer, and the
 * view is kept nullable so stop() can detach it.
 */
class HomePresenter(tag: FragmentActivity, view: MainPageView) : OrderPresenter2 {

    private var activity : FragmentActivity = tag
    /**
     * Nullable so stop() can release it. stop() also uses null to tell that the presenter has
     * already been stopped.
     */
    private var view: MainPageView? = view
    /**
     * One observer per request kind. Each is created once in init and reused on every call of its
     * load method, so repeated loads of the same kind share the same response handling.
     */
    private var medicCardObserver: ProgressObserver<BaseResult<List<MediaCardBean>>>
    private var adListObserver: ProgressObserver<BaseResult<List<ADbean>>>
    private var homeAdObserver: ProgressObserver<BaseResult<List<ADbean>>>
    private var bannerAdObserver: ProgressObserver<BaseResult<List<ADbean>>>
    private var passwordObserver: ResultObserver<BaseResult<Any>>
    private var configObserver: ResultObserver<BaseResult<String>>
    private var linkObserver: ResultObserver<BaseResult<Any>>
    private var categoryObserver: ResultObserver<BaseResult<BaseListResult<CategorysItemBean>>>
    private var orderStateObserver: ProgressObserver<BaseResult<List<OrderStateBean>>>
    private var treatmentObserver: ResultObserver<BaseResult<List<TreatmentListBean>?>>

    init {
        // Handles medical card results. A success writes the cache that onError below reads, so
        // both callbacks depend on the same preference key.
        medicCardObserver = ProgressObserver<BaseResult<List<MediaCardBean>>>(activity,
            object : ObserverResponseListener<BaseResult<List<MediaCardBean>>> {
                override fun onNext(result: BaseResult<List<MediaCardBean>>?) {
                    // A null or non-OK response shows the server's msg when there is one,
                    // otherwise the fixed fallback text. It returns before the cache is touched.
                    if (result == null || !result.isResponseOk()) {
                        if (result != null && !TextUtils.isEmpty(result.msg)) {
                            getView()?.showMediaError(result.msg!!)
                        } else {
                            getView()?.showMediaError("未获取到就诊卡信息")
                        }
                        return
                    }
                    // An OK response with no cards is treated as an error and leaves any earlier
                    // cache in place, so a later failure can still show the last good list.
                    if (result.data == null || result.data.isEmpty()) {
                        // data空处理
                        getView()?.showMediaError("未获取到就诊卡信息")
                    } else {
                        // Written before the cards are shown, so the cache always holds the most
                        // recent non-empty list the server returned.
                        PrefsStore.putObject("wcs_nh_cache_medic_card", result.data)
                        getView()?.showMediaCards(result.data)
                    }
                }

                override fun onError(throwable: ResponeThrowable?) {
                    // Fall back to the cached cards when the request fails
                    val cacheList = PrefsStore.getStringOrDefault("wcs_nh_cache_medic_card", "")
                    // Stays null when the cached string is empty. Parsing is then skipped and the
                    // error branches below are taken.
                    var ebag: MutableList<MediaCardBean>? = null
                    if (!TextUtils.isEmpty(cacheList)) {
                        // The TypeToken keeps the element type, so the shared Gson instance builds
                        // MediaCardBean objects from the cached JSON list.
                        ebag = MyApplication.getInstance().gson.fromJson(
                            cacheList,
                            object : TypeToken<List<MediaCardBean?>?>() {}.type
                        )
                    }
                    // Cached cards take priority over the error message. For example, a failed
                    // request with two cards in the cache shows those two cards and no error.
                    if (ebag != null && !ebag.isEmpty()) {
                        getView()?.showMediaCards(ebag)
                    } else if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        getView()?.showMediaError(throwable.msg!!)
                    } else {
                        getView()?.showMediaError("未获取到就诊卡信息")
                    }
                }
            }, false, true)

        // Popup banner results. Both message branches and the empty-list case call hideBanner, so
        // the server msg does not reach the view.
        adListObserver = ProgressObserver<BaseResult<List<ADbean>>>(activity,
            object : ObserverResponseListener<BaseResult<List<ADbean>>> {
                override fun onNext(result: BaseResult<List<ADbean>>?) {
                    if (result == null || !result.isResponseOk()) {
                        if (result != null && !TextUtils.isEmpty(result.msg)) {
                            getView()?.hideBanner()
                        } else {
                            getView()?.hideBanner()
                        }
                        return
                    }
                    if (result.data == null || result.data.isEmpty()) {
                        // data空处理
                        getView()?.hideBanner()
                    } else {
                        getView()?.showPopupBanners(result.data)
                    }
                }

                override fun onError(throwable: ResponeThrowable?) {
                    getView()?.hideBanner()
                }
            }, false, true)

        // Home ad results. Failures and onError call hideRefreshing, while an OK response with an
        // empty list makes no call on the view at all.
        homeAdObserver = ProgressObserver<BaseResult<List<ADbean>>>(activity,
            object : ObserverResponseListener<BaseResult<List<ADbean>>> {
                override fun onNext(result: BaseResult<List<ADbean>>?) {
                    if (result == null || !result.isResponseOk()) {
                        if (result != null && !TextUtils.isEmpty(result.msg)) {
                            getView()?.hideRefreshing()
                        } else {
                            getView()?.hideRefreshing()
                        }
                        return
                    }
                    if (result.data == null || result.data.isEmpty()) {
                        // data空处理
                    } else {
                        getView()?.showPopupAds(result.data)
                    }
                }

                override fun onError(throwable: ResponeThrowable?) {
                    getView()?.hideRefreshing()
                }
            }, false, true)

        // Banner ad results. Every non-success path, including an empty list and onError, calls
        // showRefreshing; only a non-empty list reaches showBanners.
        bannerAdObserver = ProgressObserver<BaseResult<List<ADbean>>>(activity,
            object : ObserverResponseListener<BaseResult<List<ADbean>>> {
                override fun onNext(result: BaseResult<List<ADbean>>?) {
                    if (result == null || !result.isResponseOk()) {
                        if (result != null && !TextUtils.isEmpty(result.msg)) {
                            getView()?.showRefreshing()
                        } else {
                            getView()?.showRefreshing()
                        }
                        return
                    }
                    if (result.data == null || result.data.isEmpty()) {
                        // data空处理
                        getView()?.showRefreshing()
                    } else {
                        getView()?.showBanners(result.data)
                    }
                }

                override fun onError(throwable: ResponeThrowable?) {
                    getView()?.showRefreshing()
                }
            }, false, true)

        // Password change results. Success answers with hideEmpty, and failures go to
        // showOrderStateError with the server msg or the fixed fallback text. Its first flag is
        // true, while the other observers are built with false.
        passwordObserver = ResultObserver<BaseResult<Any>>(activity,
            object : ObserverResultResponseListener<BaseResult<Any>> {
                override fun onNext(result: BaseResult<Any>?) {
                    if (result == null || !result.isResponseOk) {
                        if (result != null && !TextUtils.isEmpty(result.msg)) {
                            getView()?.showOrderStateError(result.msg!!)
                        } else {
                            getView()?.showOrderStateError("密码设置失败")
                        }
                        return
                    }
                    getView()?.hideEmpty()
                }

                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        getView()?.showOrderStateError(throwable.msg!!)
                    } else {
                        getView()?.showOrderStateError("密码设置失败")
                    }
                }
            }, true, true)

        // Config lookup results. Success needs an OK response with non-null data, and the data
        // string itself is passed to showAdError.
        configObserver = ResultObserver<BaseResult<String>>(activity,
            object : ObserverResultResponseListener<BaseResult<String>> {
                override fun onNext(result: BaseResult<String>?) {
                    if (result == null || !result.isResponseOk || result.data == null) {
                        if (result != null && !TextUtils.isEmpty(result.msg)) {
                            getView()?.showStateError(result.msg!!)
                        } else {
                            getView()?.showStateError("获取失败")
                        }
                        return
                    }
                    getView()?.showAdError(result.data)
                }

                override fun onError(throwable: ResponeThrowable?) {
                    // TextUtils.isEmpty treats null as empty, so a null throwable or a null msg
                    // selects the fallback text before either !! is reached.
                    getView()?.showStateError(if(!TextUtils.isEmpty(throwable?.msg)) throwable!!.msg!! else "获取失败")
                }
            }, false,true)

        // Results of binding a medical card. Success is reported through showEmptyTreatments and
        // failures through showTreatmentError.
        linkObserver = ResultObserver<BaseResult<Any>>(activity,
            object : ObserverResultResponseListener<BaseResult<Any>> {
                override fun onNext(result: BaseResult<Any>?) {
                    if (result == null || !result.isResponseOk) {
                        if (result != null && !TextUtils.isEmpty(result.msg)) {
                            getView()?.showTreatmentError(result.msg!!)
                        } else {
                            getView()?.showTreatmentError("链接失败")
                        }
                        return
                    }
                    getView()?.showEmptyTreatments()
                }

                override fun onError(throwable: ResponeThrowable?) {
                    getView()?.showTreatmentError(if(!TextUtils.isEmpty(throwable?.msg)) throwable!!.msg!! else "链接失败")
                }
            }, false, true)

        // Category content results. Success needs an OK response whose nested list is non-null and
        // holds at least one entry.
        categoryObserver =
            ResultObserver<BaseResult<BaseListResult<CategorysItemBean>>>(
                activity,
                object : ObserverResultResponseListener<BaseResult<BaseListResult<CategorysItemBean>>> {
                    override fun onNext(result: BaseResult<BaseListResult<CategorysItemBean>>?) {
                        if (result != null && result.isResponseOk && result.data != null && result.data.list != null && result.data.list!!.size > 0) {
                            getView()?.showCategories(result.data.list)
                            return
                        }
                        // Reached in every other case. An OK response with an empty list still
                        // shows its msg as an error if the server sent one, otherwise the fixed
                        // fallback.
                        if (result != null && !TextUtils.isEmpty(result.msg)) {
                            getView()?.showDataError(result.msg!!)
                        } else {
                            getView()?.showDataError("暂无数据")
                        }
                    }

                    override fun onError(throwable: ResponeThrowable?) {
                        if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                            getView()?.showDataError(throwable.msg!!)
                        } else {
                            getView()?.showDataError("暂无数据")
                        }
                    }
                }, false, true)

        // Order state results. A non-empty list goes to showOrderStates, and every other outcome,
        // including onError, goes to showBannerError.
        orderStateObserver =
            ProgressObserver<BaseResult<List<OrderStateBean>>>(
                activity,
                object : ObserverResponseListener<BaseResult<List<OrderStateBean>>> {
                    override fun onNext(result: BaseResult<List<OrderStateBean>>?) {
                        if (result != null && result.isResponseOk && result.data != null && result.data!!.isNotEmpty()) {
                            getView()?.showOrderStates(result.data)
                        } else {
                            if (result != null && !TextUtils.isEmpty(result.msg)) {
                                getView()?.showBannerError(result.msg!!)
                            } else {
                                getView()?.showBannerError("暂无数据")
                            }
                        }
                    }

                    override fun onError(throwable: ResponeThrowable?) {
                        if (!TextUtils.isEmpty(throwable?.msg)) {
                            getView()?.showBannerError(throwable!!.msg!!)
                        } else {
                            getView()?.showBannerError("暂无数据")
                        }
                    }
                }, false, true)

        // Treatment list results. The data type is nullable, so the non-null and non-empty check
        // must pass before showTreatments receives the list.
        treatmentObserver = ResultObserver<BaseResult<List<TreatmentListBean>?>>(activity,
            object : ObserverResultResponseListener<BaseResult<List<TreatmentListBean>?>> {
                override fun onNext(result: BaseResult<List<TreatmentListBean>?>?) {
                    if (result != null && result.isResponseOk && result.data != null && result.data!!.isNotEmpty()) {
                        getView()?.showTreatments(result.data!!)
                    } else {
                        if (result != null && !TextUtils.isEmpty(result.msg)) {
                            getView()?.showCategoryError(result.msg!!)
                        } else {
                            getView()?.showCategoryError("暂无数据")
                        }
                    }
                }

                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        getView()?.showCategoryError(throwable.msg!!)
                    } else {
                        getView()?.showCategoryError("暂无数据")
                    }
                }
            }, false, true)

        // Called last, after every observer is assigned, so a load started from setPresenter finds
        // its observer ready.
        getView()?.setPresenter(this)
    }

    /**
     * Sends the token, equipment code and card number to printYhCard. The reply is handled by
     * linkObserver.
     */
    override fun bindMedicalCard(equipmentCode: String, cardNo: String, token: String) {
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.printYhCard(
                token,
                equipmentCode, cardNo
            ), linkObserver
        )
    }

    override fun changePassword(phoneNum: String, oldPwd: String, newPwd: String) {
        // The token is read from CommonUtils at call time rather than passed in.
        val params = mapOf(
            "token" to CommonUtils.getLoginToken(),
            "newPassword" to newPwd,
            "userName" to phoneNum
        )
        // The map holds only token, newPassword and userName, so oldPwd is not part of the request
        // sent here.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.modifyPassword(params), passwordObserver)
    }

    /**
     * The three ad loaders call the same getMarquee endpoint. They differ only in which observer
     * handles the result, so each position must be loaded through the method for its slot.
     */
    override fun loadHomeAds(position: String) {
        // Results go to homeAdObserver, so failures stop the refresh indicator and leave the
        // banner alone.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getMarquee(position), homeAdObserver)
    }

    override fun loadBannerAds(position: String) {
        // Same endpoint, but bannerAdObserver calls showRefreshing on any failure or empty list.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getMarquee(position), bannerAdObserver)
    }

    override fun loadPopupAds(position: String) {
        // Results go to adListObserver, which hides the banner whenever no ads come back.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getMarquee(position), adListObserver)
    }

    override fun loadCategories(parms: Map<String, Any>) {
        // The caller's map is passed unchanged to getCmsContentList. The response feeds
        // categoryObserver.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getCmsContentList(parms), categoryObserver)
    }

    /**
     * Returns null after stop(). Every callback calls the view through ?., so nothing happens once
     * the presenter is stopped.
     */
    fun getView(): MainPageView? {
        return view
    }

    override fun loadMedicCards(token: String) {
        // A non-empty result also refreshes the card cache that this same request falls back to
        // when it later fails.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.findMedicalCards(token), medicCardObserver)
    }

    override fun loadOrderStates(parms: Map<String, Any>) {
        // The caller's map is passed unchanged. Every outcome is routed by orderStateObserver to
        // either showOrderStates or showBannerError.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getRegHospitalOrderStates(parms), orderStateObserver)
    }

    override fun loadTreatmentList(parms: Map<String, Any>) {
        // The caller's map is passed unchanged to getAdmList. The response feeds
        // treatmentObserver.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getAdmList(parms), treatmentObserver)
    }

    override fun loadConfig(configkey: String, token: String) {
        // The request always carries configKey. The token is read from CommonUtils and added only
        // when it is non-empty; for example, with no login token the map holds configKey alone.
        var params = mutableMapOf<String, Any>(
            "configKey" to configkey,
        )
        // getLoginToken is called twice here, and the !! relies on the second call returning the
        // same non-empty value as the first.
        if(!TextUtils.isEmpty(CommonUtils.getLoginToken())) params["token"] = CommonUtils.getLoginToken()!!
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getConfigValueByMap(params), configObserver
        )
    }

    override fun stop() {
        // The null check makes a repeated stop() do nothing. The view is cleared before progress
        // is cancelled, so any response that still arrives finds no view to update.
        if (view != null) {
            view = null
            // Cancels progress on each observer listed below. After that, these observers can no
            // longer reach the screen, because the view is already null.
            medicCardObserver.onCancelProgress()
            adListObserver.onCancelProgress()
            homeAdObserver.onCancelProgress()
            bannerAdObserver.onCancelProgress()
            linkObserver.onCancelProgress()
            categoryObserver.onCancelProgress()
            orderStateObserver.onCancelProgress()
            treatmentObserver.onCancelProgress()
        }
    }
}
