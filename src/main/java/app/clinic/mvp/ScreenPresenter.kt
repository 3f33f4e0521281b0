/*
 * Posts parameters from the caller to saveInitialScreening and shows either the returned
 * ScreenResultBean or an error text on a ScreenResultView. One observer, created with the
 * presenter, serves every loadScreen call. It reads the view field only when a callback fires, so
 * results that arrive after stop() reach no view.
 */
package app.clinic.mvp

import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.ScreenResultBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class ScreenPresenter(val activity: FragmentActivity, var view: ScreenResultView?) : ScreenResultPresenter {

    val screenObserver = ResultObserver<BaseResult<ScreenResultBean>>(
            activity,
            object : ObserverResultResponseListener<BaseResult<ScreenResultBean>> {
                override fun onNext(t: BaseResult<ScreenResultBean>?) {
                    // An OK result with data passes it on. Otherwise the server msg shows when
                    // there is one, and else the fixed fallback text.
                    if (t != null && t.isResponseOk && t.data != null) {
                        view?.showScreenDetail(t.data)
                    } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                        view?.showScreenError(t.msg)
                    } else {
                        view?.showScreenError("操作失败")
                    }
                }

                // Follows the same rule as onNext, where a non-empty msg comes first and the fixed
                // text comes otherwise. Server refusals and failed requests therefore reach the
                // view through one error path.
                override fun onError(t: ResponeThrowable?) {
                    Log.d("MeidaCardPresenter", "onError")
                    if (t != null && !TextUtils.isEmpty(t.msg)) {
                        view?.showScreenError(t.msg)
                    } else {
                        view?.showScreenError("操作失败")
                    }
                }
            }, false, true)

    /**
     * Runs after screenObserver is initialized, so a view that calls back into the presenter finds
     * the observer ready.
     */
    init {
        view?.setPresenter(this)
    }

    fun loadScreen(parms: Map<String, Any>) {
        ApiClient.getInstance()
                .subscribeSimple(ApiClient.getInstance().apiService.saveInitialScreening(parms), screenObserver)
    }

    /**
     * Clears the view before cancelling, so any callback that fires from here on finds view null.
     * A second call finds view already null and skips both steps.
     */
    override fun stop() {
        this.view?.run {
            this@ScreenPresenter.view = null
            screenObserver.onCancelProgress()
        }
    }
}
