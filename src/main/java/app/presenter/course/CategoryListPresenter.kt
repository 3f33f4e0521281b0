/*
 * Loads a category list from the CMS content endpoint and hands it to a CategoryView. One
 * ResultObserver, built once in init, handles every response. Failures, error results and empty
 * lists become showCategoryError, using the server message when there is one and a fixed fallback
 * text otherwise. A non-empty list goes to showCategories. The presenter registers itself with the
 * view while it is being built, and stop() detaches the view so that later callbacks reach
 * nothing.
 */
package app.presenter.course

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseListResult
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

internal class CategoryListPresenter(var activity: FragmentActivity, var view: CategoryView?) : CategoryPresenter {
    private var listObserver: ResultObserver<BaseResult<BaseListResult<CategorysItemBean>>?>

    init {
        listObserver = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<BaseListResult<CategorysItemBean>>?> {
                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable == null || TextUtils.isEmpty(throwable.msg)) {
                            view?.showCategoryError("暂无数据")
                        } else {
                            view?.showCategoryError(throwable.msg)
                        }

                }

                override fun onNext(result: BaseResult<BaseListResult<CategorysItemBean>>?) {
                    // A response counts as usable only when it is present, reports OK, and carries
                    // a non-null, non-empty list. An OK response with an empty list is therefore
                    // shown as an error, not as an empty screen.
                    if (result == null || !result.isResponseOk() || result.data == null || result.data.list == null || result.data.list.isEmpty()) {
                        if (result == null || TextUtils.isEmpty(result.msg)) {
                            view?.showCategoryError("暂无数据")
                        } else {
                            view?.showCategoryError(result.msg)
                        }
                        return
                    }
                    view?.showCategories(result.data.list)
                }
            }, false, true)
        // This runs after listObserver is assigned, so a view that calls loadCategories from
        // setPresenter already finds the observer ready.
        if (view != null) {
            view!!.setPresenter(this)
        }
    }

    override fun loadCategories(parms: MutableMap<String, Any>) {
        ApiClient.getInstance()
            .subscribeSimple(
                ApiClient.getInstance().apiService.getCmsContentList(parms), listObserver)
    }

    /**
     * The null check makes stop idempotent. A second call neither touches the view again nor calls
     * onCancelProgress twice.
     */
    override fun stop() {
        if (view != null) {
            view = null
            listObserver.onCancelProgress()
        }
    }
}
