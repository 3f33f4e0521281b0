/*
 * Fetches free clinic item lists from one endpoint through two separate observers and forwards
 * each outcome to a FreeClinicListView. refreshItems routes its response to showClinicItems or
 * showClinicError. loadItems routes the same kind of response to showMoreClinicItems or
 * showMoreClinicError, so the view can tell the two requests apart only by which callback fires.
 * Both observers treat a failed call, a non-OK result and an OK result with a null or empty list
 * the same way, as errors. They pass the throwable or server message when there is one and a fixed
 * fallback text otherwise.
 */
package app.consult

import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.FreeClinicItemBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class FreeClinicItemPresenter : FreeClinicListPresenter {

    /**
     * Nullable so stop() can detach it; every callback reaches the view through a safe call, so
     * responses that arrive after stop reach no view.
     */
    var view: FreeClinicListView? = null
    var activity: FragmentActivity

    /**
     * Answers refreshItems and reports through showClinicItems and showClinicError.
     */
    val listObserver: ResultObserver<BaseResult<MutableList<FreeClinicItemBean>>>

    /**
     * Answers loadItems and reports through the "More" callbacks, using the same checks as
     * listObserver.
     */
    val secondListObserver: ResultObserver<BaseResult<MutableList<FreeClinicItemBean>>>

    constructor(tag: FragmentActivity, view: FreeClinicListView) {
        this.activity = tag
        this.view = view
        listObserver = ResultObserver<BaseResult<MutableList<FreeClinicItemBean>>>(tag, object : ObserverResultResponseListener<BaseResult<MutableList<FreeClinicItemBean>>> {
            override fun onError(throwable: ResponeThrowable?) {
                Log.d("MeidaCardPresenter", "onError")

                // TextUtils.isEmpty is true for both null and empty text, so either case falls
                // back to the fixed text.
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    this@FreeClinicItemPresenter.view?.showClinicError(throwable.msg)
                } else {
                    this@FreeClinicItemPresenter.view?.showClinicError("暂无数据")
                }
            }

            override fun onNext(result: BaseResult<MutableList<FreeClinicItemBean>>?) {
                Log.d("MeidaCardPresenter", "onNext")
                if (result != null && result.isResponseOk()) {
                    // An OK response whose list is null or empty is still reported as an error,
                    // never passed on as an empty list.
                    if (result.data != null && result.data != null && !result.data.isEmpty()) {
                        this@FreeClinicItemPresenter.view?.showClinicItems(result.data)
                    } else {
                        this@FreeClinicItemPresenter.view?.showClinicError("暂无数据")
                    }
                } else {
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        this@FreeClinicItemPresenter.view?.showClinicError(result.msg)
                    } else {
                        this@FreeClinicItemPresenter.view?.showClinicError("暂无数据")
                    }
                }
            }

        }, false, true)

        secondListObserver = ResultObserver<BaseResult<MutableList<FreeClinicItemBean>>>(activity, object : ObserverResultResponseListener<BaseResult<MutableList<FreeClinicItemBean>>> {
            override fun onError(throwable: ResponeThrowable?) {
                Log.d("MeidaCardPresenter", "onError")

                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    this@FreeClinicItemPresenter.view?.showMoreClinicError(throwable.msg)
                } else {
                    this@FreeClinicItemPresenter.view?.showMoreClinicError("暂无数据")
                }
            }

            override fun onNext(result: BaseResult<MutableList<FreeClinicItemBean>>?) {
                Log.d("MeidaCardPresenter", "onNext")
                if (result != null && result.isResponseOk()) {
                    if (result.data != null && result.data != null && !result.data.isEmpty()) {
                        this@FreeClinicItemPresenter.view?.showMoreClinicItems(result.data)
                    } else {
                        this@FreeClinicItemPresenter.view?.showMoreClinicError("暂无数据")
                    }
                } else {
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        this@FreeClinicItemPresenter.view?.showMoreClinicError(result.msg)
                    } else {
                        this@FreeClinicItemPresenter.view?.showMoreClinicError("暂无数据")
                    }
                }
            }

        }, false, true)

        // Registers with the view only after both observers are assigned, so any call made back
        // into the presenter from setPresenter finds them initialized.
        view?.setPresenter(this)
    }

    /**
     * Passes parms unchanged to getFreeClinicList; the result arrives through secondListObserver,
     * not listObserver.
     */
    fun loadItems(parms:Map<String,Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().getFreeClinicList(parms),
                secondListObserver)
    }
    fun refreshItems(parms:Map<String,Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().getFreeClinicList(parms),
                listObserver)
    }

    /**
     * Cancels progress on both observers and clears the view; the null check makes a second call a
     * no-op.
     */
    override fun stop() {
        if(view!=null){
            listObserver.onCancelProgress()
            secondListObserver.onCancelProgress()
            view = null
        }
    }
}
