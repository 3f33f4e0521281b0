/*
 * Fetches department data for a view through ApiClient: a department tree, a content list, a
 * single content item, and a config value holding a JSON string list. Each load method builds a
 * parameter map and subscribes its request to one of four observers created once per presenter.
 * Each observer sends success data to one view method and failures to a paired error method.
 * Errors prefer the server's or the throwable's message over a fixed fallback text. stop() cancels
 * the observers' progress and drops the view, after which every callback does nothing.
 */
package app.presenter

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.google.gson.reflect.TypeToken
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.base.BaseListResult
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.bean.CategroyTreeBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

/**
 * view is nullable and mutable so stop() can detach it, and every callback reaches it through a
 * safe call.
 */
class DepartmentPresenterImpl(
    private val activity: FragmentActivity,
    var view: CategoryView2?
) : QueryPresenter {
    /**
     * Handles the department tree response, and unlike the other three observers it is a
     * ProgressObserver rather than a ResultObserver.
     */
    private val treeObserver =
        ProgressObserver(
            activity,
            object : ObserverResponseListener<BaseResult<List<CategroyTreeBean>>> {
                override fun onNext(result: BaseResult<List<CategroyTreeBean>>?) {
                    // Success needs only a non-null result whose isResponseOk() holds, so a null
                    // data field reaches buildCategoryTree as null; otherwise the list is copied
                    // into a mutable one.
                    if (result != null && result.isResponseOk()) {
                        view?.buildCategoryTree(result.data?.toMutableList())
                    } else {
                        // The failure text falls back in order: result.msg if it is non-empty,
                        // else the fixed message; a null result goes straight to the fixed one.
                        if (result != null && !TextUtils.isEmpty(result.msg)) {
                            view?.showDepartmentError(result.msg)
                        } else {
                            view?.showDepartmentError("获取科室失败")
                        }
                    }
                }

                // Throwable failures report through the same error method as a rejected response,
                // so the view sees a single error path.
                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        view?.showDepartmentError(throwable.msg)
                    } else {
                        view?.showDepartmentError("获取科室失败")
                    }
                }
            }, false, true
        )


    /**
     * Follows the same fallback pattern but reports through showWarning, and treats an empty list
     * as a failure.
     */
    private val listObserver = ResultObserver(
        activity,
        object : ObserverResultResponseListener<BaseResult<BaseListResult<CategorysItemBean>>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    view?.showWarning(throwable.msg)
                } else {
                    view?.showWarning("暂无数据")
                }
            }

            override fun onNext(result: BaseResult<BaseListResult<CategorysItemBean>>?) {
                // All five checks must pass; for example, an OK response with an empty list goes
                // to the warning branch and shows msg if it has one.
                if (result != null
                    && result.isResponseOk()
                    && result.data != null
                    && result.data.list != null
                    && !result.data.list.isEmpty()
                ) {
                    view?.showCategories(result.data.list)
                } else {
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        view?.showWarning(result.msg)
                    } else {
                        view?.showWarning("暂无数据")
                    }
                }
            }

        }, false, true)

    private val itemObserver = ResultObserver(
        activity,
        object : ObserverResultResponseListener<BaseResult<CategorysItemBean>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    view?.showErrorMessage(throwable.msg)
                } else {
                    view?.showErrorMessage("暂无数据")
                }
            }

            override fun onNext(result: BaseResult<CategorysItemBean>?) {
                if (result != null && result.isResponseOk() && result.data != null) {
                    view?.showCategory(result.data)
                } else {
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        view?.showErrorMessage(result.msg)
                    } else {
                        view?.showErrorMessage("暂无数据")
                    }
                }
            }

        }, false, true)

    /**
     * Passes the caller's map unchanged, so unlike the other load methods no token is added here.
     */
    fun loadDepartments(parms:Map<String,Any>){
        ApiClient.getInstance().
        subscribeSimple(ApiClient.getInstance().apiService.getCmsContentList(parms),listObserver)
    }

    fun loadDepartment(id: String) {
        // LinkedHashMap keeps insertion order, so the token comes before any key added later.
        val map: MutableMap<String, Any> = LinkedHashMap<String, Any>()
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            map["token"] = CommonUtils.getLoginToken()
        }
        // The id goes to getCmsContent apart from the map, which carries only the optional token.
        ApiClient.getInstance()
            .subscribeSimple(ApiClient.getInstance().apiService.getCmsContent(id, map), itemObserver)
    }

    fun loadConfig(key: String) {
        val map: MutableMap<String, Any> = LinkedHashMap<String, Any>()
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            map["token"] = CommonUtils.getLoginToken()
        }
        map["configKey"] = key
        ApiClient.getInstance()
            .subscribeSimple(ApiClient.getInstance().apiService.getConfigValueByMap(map), this.configObserver)
    }

    /**
     * Although it is declared after loadConfig, it is initialized during construction, before init
     * runs, since property initializers execute in textual order.
     */
    private val configObserver = ResultObserver(
        activity,
        object : ObserverResultResponseListener<BaseResult<String>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    view?.showDataError(throwable.msg)
                } else {
                    view?.showDataError("暂无数据")
                }
            }

            override fun onNext(result: BaseResult<String>?) {
                if (result != null && result.isResponseOk() && result.data != null) {
                    // the config value is a JSON array of strings
                    val list: List<String>? =
                        MyApplication.Companion.getInstance().gson.fromJson(
                            result.data,
                            StringListTypeToken().type
                        )
                    // A null parse result takes the fixed no-data message rather than reaching
                    // showStringList.
                    if (list != null) {
                        view?.showStringList(list)
                    } else {
                        view?.showDataError("暂无数据")
                    }
                } else {
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        view?.showDataError(result.msg)
                    } else {
                        view?.showDataError("暂无数据")
                    }
                }
            }

        }, false, true
    )

    /**
     * Runs after all four observers exist, so a load started from setPresenter finds its observer
     * ready; with a null view nothing is registered.
     */
    init {
        view?.setPresenter(this)
    }

    /**
     * Subclassing Gson's TypeToken keeps List<String> available at runtime for fromJson, which
     * type erasure would otherwise lose.
     */
    internal class StringListTypeToken : TypeToken<List<String>>() {
    }

    /**
     * A null or empty hospitalId leaves that key out, so the tree is requested with at most the
     * token.
     */
    fun loadDepartmentTree(hospitalId: String?) {
        val map: MutableMap<String, Any> = LinkedHashMap()
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            map["token"] = CommonUtils.getLoginToken()
        }
        if (!TextUtils.isEmpty(hospitalId)) {
            map["hospitalId"] = hospitalId!!
        }
        if (!TextUtils.isEmpty(hospitalId)) {
            map["hospitalId"] = hospitalId!!
        }
        ApiClient.getInstance()
            .subscribeSimple(ApiClient.getInstance().apiService.getUnitsTree(map), treeObserver)
    }

    /**
     * The null check makes repeated calls do nothing; afterwards, responses still in flight reach
     * view?. calls on null and are dropped.
     */
    override fun stop() {
        if (view != null) {
            treeObserver.onCancelProgress()
            listObserver.onCancelProgress()
            itemObserver.onCancelProgress()
            configObserver.onCancelProgress()
            view = null
        }
    }
}
