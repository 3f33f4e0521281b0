/*
 * Calls findRegHospitals with parameters from the caller and routes the outcome to an
 * ApplyClinicView. A non-empty list goes to showClinics, and every other outcome becomes one
 * notice string. The single observer is built with the presenter and reused for each request. It
 * reads the view field only when a callback fires, so once stop() clears that field, late results
 * are dropped.
 */
package app.clinic.mvp

import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.ApplyClinicBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class ApplyClinicPresenter(val activity: FragmentActivity, var view: ApplyClinicView?) : ApplyClinicPresenter2 {

    /**
     * Shared by every loadClinicApply call, and each callback ends in exactly one view call.
     */
    val clinicObserver = ResultObserver<BaseResult<MutableList<ApplyClinicBean>>>(
            activity,
            object : ObserverResultResponseListener<BaseResult<MutableList<ApplyClinicBean>>> {
                override fun onNext(t: BaseResult<MutableList<ApplyClinicBean>>?) {
                    Log.d("MeidaCardPresenter", "onNext")
                    // An OK response with a null or empty list shows the fixed fallback text, even
                    // if the server sent a msg. The msg is shown only when the response is not OK.
                    if (t != null && t.isResponseOk) {
                        if (t.data != null && t.data != null && !t.data.isEmpty()) {
                            view?.showClinics(t.data)
                        } else {
                            view?.showClinicNotice("暂无审核")
                        }
                    } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                        view?.showClinicNotice(t.msg)
                    } else {
                        view?.showClinicNotice("暂无审核")
                    }
                }

                override fun onError(t: ResponeThrowable?) {
                    Log.d("MeidaCardPresenter", "onError")
                    if (t != null && !TextUtils.isEmpty(t.msg)) {
                        view?.showClinicNotice(t.msg)
                    } else {
                        view?.showClinicNotice("暂无审核")
                    }
                }
            }, false, true)

    /**
     * Runs after clinicObserver is built, because initializers run in declaration order, so the
     * view never holds a presenter whose observer is missing.
     */
    init {
        view?.setPresenter(this)
    }

    fun loadClinicApply(params: Map<String, Any>) {
        ApiClient.getInstance()
                .subscribeSimple(ApiClient.getInstance().apiService.findRegHospitals(params), clinicObserver)
    }

    /**
     * Acts only while a view is attached, so a second stop() finds view null and does nothing.
     */
    override fun stop() {
        this.view?.run {
            clinicObserver.onCancelProgress()
            this@ApplyClinicPresenter.view = null
        }
    }

}
