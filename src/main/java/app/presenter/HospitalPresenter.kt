/*
 * Connects a CategoryView4 to three network requests: fetchHospitalAreas, fetchCategoryList and
 * fetchCategory each subscribe an ApiClient service call to one of three ResultObserver fields,
 * and each observer's listener sends the result to a success or error method on the view. The
 * observers are built once in init and reused for every call of the matching fetch method. stop()
 * detaches the view and cancels the observers' progress; after that, callbacks reach nothing
 * because every view call goes through a safe call.
 */
package app.presenter

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.base.BaseListResult
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.bean.ItemHospitalArea
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class HospitalPresenter(
        tag: FragmentActivity,
        categoryView: CategoryView4
) : CategoryPresenter3 {

    /**
     * Same object as the constructor's tag; the list and single-item observers receive it, while
     * the hospital-area observer receives tag directly.
     */
    private var activity: FragmentActivity = tag
    /**
     * Nullable so stop() can detach it; every listener calls it with ?., so results arriving after
     * stop() are dropped.
     */
    private var view: CategoryView4? = null

    private var hospitalAreaObserver: ResultObserver<BaseResult<List<ItemHospitalArea>>>
    private var categoryListObserver: ResultObserver<BaseResult<BaseListResult<CategorysItemBean>>>
    private var categoryObserver: ResultObserver<BaseResult<CategorysItemBean>>

    /**
     * The view is stored before the observers are built and setPresenter is called last, so the
     * view only sees this presenter once all three observers exist.
     */
    init {
        this.view = categoryView
        hospitalAreaObserver = ResultObserver(
                tag,
                object : ObserverResultResponseListener<BaseResult<List<ItemHospitalArea>>> {
                    override fun onError(e: ResponeThrowable) {
                        if (!TextUtils.isEmpty(e.msg)) {
                            view?.showHospitalAreaError(e.msg)
                        } else {
                            view?.showHospitalAreaError("获取医院信息失败");
                        }
                    }

                    override fun onNext(result: BaseResult<List<ItemHospitalArea>>?) {
                        // Branches are tried in order, and success needs an OK status and non-null
                        // data. An OK response with null data falls through, so it is reported as
                        // an error, with the server message if it has one, else the fixed fallback
                        // text.
                        when {
                            result != null && result.isResponseOk() && result.data != null -> {
                                view?.showHospitalAreas(result.data!!)
                            }
                            result != null && !TextUtils.isEmpty(result.msg) -> view?.showHospitalAreaError(result.msg)
                            else -> view?.showHospitalAreaError("获取医院信息失败")
                        }
                    }
                },
                false,
                true
        )
        categoryListObserver = ResultObserver(
                activity,
                object : ObserverResultResponseListener<BaseResult<BaseListResult<CategorysItemBean>>> {
                    override fun onError(throwable: ResponeThrowable?) {
                        if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                            view?.showCategoriesError(throwable.msg)
                        } else {
                            view?.showCategoriesError("暂无数据");
                        }
                    }

                    override fun onNext(result: BaseResult<BaseListResult<CategorysItemBean>>?) {
                        // An OK response whose list is null or empty is not passed to
                        // showCategories; it becomes an error with the server message, or the
                        // fixed fallback text when the message is empty.
                        if (result != null && result.isResponseOk() &&
                                result.data != null && result.data!!.list != null &&
                                !result.data!!.list.isNullOrEmpty()) {
                            view?.showCategories(result.data!!.list!!)
                        } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                            view?.showCategoriesError(result.msg)
                        } else {
                            view?.showCategoriesError("暂无数据")
                        }
                    }
                },
                false,
                true
        )
        categoryObserver = ResultObserver(
                activity,
                object : ObserverResultResponseListener<BaseResult<CategorysItemBean>> {
                    override fun onError(throwable: ResponeThrowable?) {
                        if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                            view?.showLoadError(throwable.msg)
                        } else {
                            view?.showLoadError("暂无数据");
                        }
                    }

                    override fun onNext(result: BaseResult<CategorysItemBean>?) {
                        if (result != null && result.isResponseOk() &&
                                result.data != null) {
                            view?.showCategory(result.data!!)
                        } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                            view?.showLoadError(result.msg)
                        } else {
                            view?.showLoadError("暂无数据")
                        }
                    }
                },
                false,
                true
        )

        categoryView.setPresenter(this)
    }

    /**
     * The parameter map is forwarded unchanged to getCmsContentList, and the result is handled by
     * categoryListObserver.
     */
    fun fetchCategoryList(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(
                ApiClient.getInstance().apiService.getCmsContentList(parms),
                categoryListObserver
        )
    }

    fun fetchCategory(id: String) {
        // The token is added only when a login token is present, so a logged-out call sends an
        // empty map.
        val where = mutableMapOf<String, Any>()
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            where["token"] = CommonUtils.getLoginToken()
        }
        ApiClient.getInstance().subscribeSimple(
                ApiClient.getInstance().apiService.getCmsContent(id, where),
                categoryObserver
        )
    }

    fun fetchHospitalAreas(map : Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(
                ApiClient.getInstance().apiService.getHospitalAreas(map),
                hospitalAreaObserver
        )
    }

    /**
     * The null check makes a second call a no-op; the view is cleared before the observers'
     * progress is cancelled.
     */
    override fun stop() {
        if (view != null) {
            view = null
            // Progress Dialog
            hospitalAreaObserver.onCancelProgress()
            categoryListObserver.onCancelProgress()
            categoryObserver.onCancelProgress()
        }
    }

}
