/*
 * Sends category-list and category-tree requests through the shared ApiClient and hands each
 * response to the view through one of two observers built once per presenter. Each observer turns
 * a thrown error or a null or not-OK result into an error call carrying the server message or a
 * fixed fallback text. Callbacks read the view property when they fire, so once stop() clears it,
 * late responses reach no view.
 */
package app.presenter

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.base.BaseListResult
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.CategorysBean
import com.dalveren.hxhapp.bean.CategroyTreeBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class CategoryPresenterImpl2(val tag: FragmentActivity, view: DepartmentView)
    : CategoryPresenter2{

    var view: DepartmentView? = view

    override fun queryCategories(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().getCmsCategories(parms), listObserver)
    }

    /**
     * Only non-empty values go into the query: a blank hospitalId with a token yields just the
     * token entry, and with neither the request is sent with an empty map.
     */
    override fun loadCategoryTree(hospitalId: String) {
        val parms = mutableMapOf<String, Any>()
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            parms.put("token", CommonUtils.getLoginToken()!!)
        }
        if (!TextUtils.isEmpty(hospitalId)) {
            parms.put("hospitalId",hospitalId)
        }

        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().getUnitsTree(parms),treeObserver)
    }

    private val treeObserver= ProgressObserver(tag,object : ObserverResponseListener<BaseResult<List<CategroyTreeBean>>> {
        override fun onError(throwable: ResponeThrowable?) {
            if (throwable != null &&throwable.msg!=null&&!TextUtils.isEmpty(throwable.msg)) {
                view?.showCategorysError(throwable.msg!!)
            } else {
                view?.showCategorysError("获取科室类别失败")
            }
        }

        override fun onNext(t: BaseResult<List<CategroyTreeBean>>?) {
            if (t == null || !t.isResponseOk()) {
                if (t!=null&& !TextUtils.isEmpty(t.msg)) {
                    view?.showCategorysError(t.msg)
                } else {
                    view?.showCategorysError("获取科室类别失败")
                }
            } else {
                view?.showCategoryTree(t.data)
            }

        }

    },false,true)
    private val listObserver= ResultObserver(tag,object : ObserverResultResponseListener<BaseResult<List<CategorysBean>>> {
        override fun onError(throwable: ResponeThrowable?) {
            if (throwable != null && throwable.msg!=null &&!TextUtils.isEmpty(throwable.msg)) {
                view?.showTreeError(throwable.msg!!)
            } else {
                view?.showTreeError("暂无数据")
            }
        }

        override fun onNext(t: BaseResult<List<CategorysBean>>?) {
            // An OK response with a null or empty list is handled as an error, so showCategorys
            // only ever receives at least one item.
            if (t == null || !t.isResponseOk() || t.data == null || t.data.isEmpty()) {
                if (t!=null&&!TextUtils.isEmpty(t.msg)) {
                    view?.showTreeError(t.msg)
                } else {
                    view?.showTreeError("暂无数据")
                }
            } else {
                view?.showCategorys(t.data)
            }

        }

    },false,true)

    /**
     * Runs after the two observer properties above are initialized, since Kotlin runs initializers
     * in declaration order, so any request the view starts inside setPresenter already has its
     * observer.
     */
    init {
        this.view?.setPresenter(this)
    }

    /**
     * Only the first call cancels the observers' progress and detaches the view; later calls find
     * view null and do nothing.
     */
    override fun stop() {
        if (view != null) {
            treeObserver.onCancelProgress()
            listObserver.onCancelProgress()
            view = null
        }}


}
