/*
 * Runs three server requests for a category screen and sends each reply either to the view or to
 * local storage. The constructor builds one observer per request and registers itself with the
 * view last. Each load method fills an ordered parameter map, adding the login token only when one
 * exists, and subscribes the matching observer. Category tree and string-list replies go to the
 * view, while config replies from loadConfig go to DoctorArchiveSaver and never reach the view.
 */
package app.presenter

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.CategroyTreeBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class CategoryPresenterImpl(tag: FragmentActivity, view: CategoryView2) : QueryPresenter {
    /**
     * Assigned in init, so these lateinit fields are always set before any load method can be
     * called.
     */
    private lateinit var categoryObserver: ProgressObserver<BaseResult<MutableList<CategroyTreeBean>>>
    private lateinit var stringListObserver: ResultObserver<BaseResult<String>>
    private lateinit var configObserver: ResultObserver<BaseResult<String>>
    var activity: FragmentActivity = tag
    /**
     * Nulled by stop; every callback reaches the view through ?. so replies that arrive after stop
     * are silently ignored.
     */
    var view: CategoryView2? = null
        private set

    init {
        this.view = view
        categoryObserver = ProgressObserver<BaseResult<MutableList<CategroyTreeBean>>>(
            tag,
            object : ObserverResponseListener<BaseResult<MutableList<CategroyTreeBean>>> {
                override fun onNext(result: BaseResult<MutableList<CategroyTreeBean>>?) {
                    // Only an ok response with a non-empty list builds the tree. An ok response
                    // with an empty list falls through to the message branches, so an empty list
                    // with a blank msg ends in the fixed fallback text.
                    if ((result != null) && (result.isResponseOk()) && (result.getData() != null) && !result.getData()
                            .isEmpty()
                    ) {
                        this@CategoryPresenterImpl.view?.buildCategoryTree(result.getData())
                    } else if ((result != null) && !TextUtils.isEmpty(result.msg)) {
                        this@CategoryPresenterImpl.view?.showDepartmentError(result.msg)
                    } else {
                        this@CategoryPresenterImpl.view?.showDepartmentError("获取科室失败")
                    }
                }

                override fun onError(throwable: ResponeThrowable?) {
                    if ((throwable != null) && !TextUtils.isEmpty(throwable.msg)) {
                        this@CategoryPresenterImpl.view?.showDepartmentError(throwable.msg)
                    } else {
                        this@CategoryPresenterImpl.view?.showDepartmentError("获取科室失败")
                    }
                }
            },
            false,
            true
        )
        stringListObserver = ResultObserver<BaseResult<String>>(
            activity,
            object : ObserverResultResponseListener<BaseResult<String>> {
                override fun onNext(result: BaseResult<String>?) {
                    // The data string is parsed with Gson into a list of strings; a parse
                    // exception is not caught here.
                    if ((result != null) && result.isResponseOk() && (result.getData() != null)) {
                        // The config value is a JSON array of strings
                        val list: List<String>? =
                            MyApplication.getInstance().getGson().fromJson<List<String>?>(
                                result.getData(),
                                StringListToken().type
                            )
                        // A parsed empty array still goes to showStringList; only a null parse
                        // result falls back to the fixed message.
                        if (list != null) {
                            this@CategoryPresenterImpl.view?.showStringList(list)
                        } else {
                            this@CategoryPresenterImpl.view?.showDataError("暂无数据")
                        }
                    } else if ((result != null) && !TextUtils.isEmpty(result.msg)) {
                        this@CategoryPresenterImpl.view?.showDataError(result.msg)
                    } else {
                        this@CategoryPresenterImpl.view?.showDataError("暂无数据")
                    }
                }

                override fun onError(throwable: ResponeThrowable?) {
                    if ((throwable != null) && !TextUtils.isEmpty(throwable.msg)) {
                        this@CategoryPresenterImpl.view?.showDataError(throwable.msg)
                    } else {
                        this@CategoryPresenterImpl.view?.showDataError("暂无数据")
                    }
                }
            },
            false,
            true
        )
        // Config replies are handed to DoctorArchiveSaver, which writes to preferences and ignores
        // errors, so loadConfig gives the view no feedback.
        configObserver = ResultObserver<BaseResult<String>>(
            activity, DoctorArchiveSaver(),
            false,
            true
        )
        // Called last so the view only receives a presenter whose observers are all built.
        view.setPresenter(this)
    }

    /**
     * Puts configKey first and the token second; the reply lands in DoctorArchiveSaver, not the
     * view.
     */
    fun loadConfig(configkey: String) {
        val map: MutableMap<String?, Any?> = LinkedHashMap<String?, Any?>()
        map.put("configKey", configkey)
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            map.put("token", CommonUtils.getLoginToken())
        }

        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getConfigValueByMap(map), configObserver)
    }

    /**
     * Same request as loadConfig, but with the token first and the reply parsed as a string list
     * for showStringList.
     */
    fun loadConfigByKey(key: String) {
        val map: MutableMap<String?, Any?> = LinkedHashMap<String?, Any?>()
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            map.put("token", CommonUtils.getLoginToken())
        }

        map.put("configKey", key)
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getConfigValueByMap(map), stringListObserver)
    }

    fun loadCategories(hospitalId: String?) {
        val map: MutableMap<String?, Any?> = LinkedHashMap<String?, Any?>()
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            map.put("token", CommonUtils.getLoginToken())
        }

        // A null or empty hospitalId is left out of the map rather than sent blank.
        if (!TextUtils.isEmpty(hospitalId)) {
            map.put("hospitalId", hospitalId)
        }

        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getUnitsTree(map), categoryObserver)
    }

    /**
     * Guarded by the view check, so a second call does nothing; all three observers get
     * onCancelProgress before the view is dropped.
     */
    override fun stop() {
        if (view != null) {
            categoryObserver.onCancelProgress()
            stringListObserver.onCancelProgress()
            configObserver.onCancelProgress()
            view = null
        }
    }
}
