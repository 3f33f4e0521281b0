/*
 * Presenter that loads the nationality item list through findHierarchicalItems and shows it on an
 * ApplyItemsView. Each load method subscribes the service call to its own stored ResultObserver.
 * The reply is then unpacked into result.data.list on success or into a message on failure.
 * Neither method adds anything to the map, so every query value comes from the caller. stop()
 * cancels both observers and clears the view, so later replies are ignored.
 */
package app.admission.contract

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseListResult
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

/**
 * Both observers send the same findHierarchicalItems query. They differ only in which view callbacks they
 * reach, so calling loadItems or reloadItems decides which view path handles the reply.
 */
class NationalityPresenterImpl(private val activity: FragmentActivity, view: ApplyItemsView) : ApplyItemsPresenter {
    /**
     * Only stop() sets this to null. The listeners dereference it with ?. on every reply, so
     * nothing reaches a stopped view.
     */
    var view: ApplyItemsView? = view
        private set
    private val itemsRequest = ResultObserver<BaseResult<BaseListResult<ApplyItemsBean>>>(activity,
            object : ObserverResultResponseListener<BaseResult<BaseListResult<ApplyItemsBean>>> {
                override fun onNext(result: BaseResult<BaseListResult<ApplyItemsBean>>?) {
                    if (result != null && result.isResponseOk && result.data != null) {
                        // The view receives the list inside the BaseListResult wrapper, not the
                        // wrapper itself.
                        this@NationalityPresenterImpl.view?.showApplyItems(result.data.list)
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        this@NationalityPresenterImpl.view?.showItemsMessage(result.msg)
                    } else {
                        // This fixed fallback text is used when the reply fails without a message.
                        // onError reuses the same text for a null throwable or an empty msg.
                        this@NationalityPresenterImpl.view?.showItemsMessage("暂无国籍信息")
                    }
                }

                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        this@NationalityPresenterImpl.view?.showItemsMessage(throwable.msg)
                    } else {
                        this@NationalityPresenterImpl.view?.showItemsMessage("暂无国籍信息")
                    }
                }
            },
            false, false)

    private val reloadRequest = ResultObserver<BaseResult<BaseListResult<ApplyItemsBean>>>(activity,
            object : ObserverResultResponseListener<BaseResult<BaseListResult<ApplyItemsBean>>> {
                override fun onNext(result: BaseResult<BaseListResult<ApplyItemsBean>>?) {
                    if (result != null && result.isResponseOk && result.data != null) {
                        // The checks are the same as in itemsRequest, but success goes to
                        // showItemList and every failure to showItemsError instead of
                        // showItemsMessage.
                        this@NationalityPresenterImpl.view?.showItemList(result.data.list)
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        this@NationalityPresenterImpl.view?.showItemsError(result.msg)
                    } else {
                        this@NationalityPresenterImpl.view?.showItemsError("暂无国籍信息")
                    }
                }

                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        this@NationalityPresenterImpl.view?.showItemsError(throwable.msg)
                    } else {
                        this@NationalityPresenterImpl.view?.showItemsError("暂无国籍信息")
                    }
                }
            },
            false, false)

    init {
        // setPresenter runs during construction, before either load method can be called, so the
        // view holds this presenter from the start.
        this.view?.setPresenter(this)
    }

    /**
     * parms is passed to findHierarchicalItems unchanged.
     */
    fun loadItems(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(
                ApiClient.getInstance().apiService.findHierarchicalItems(parms),
                itemsRequest)
    }

    fun reloadItems(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(
                ApiClient.getInstance().apiService.findHierarchicalItems(parms),
                reloadRequest)
    }

    override fun stop() {
        // The guard means repeated calls cancel the observers only once.
        if (view != null) {
            itemsRequest.onCancelProgress()
            reloadRequest.onCancelProgress()
            view = null
        }
    }
}
