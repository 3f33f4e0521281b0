/*
 * Loads two lists for a TreatmentListView. The getAdmList result goes through treatmentObserver, a
 * ProgressObserver, and order states from getRegHospitalOrderStates go through orderObserver, a
 * ResultObserver. orderObserver is built with true as its first flag, where every other observer
 * shown here passes false. Both observers exist before the view gets the presenter and read the
 * view field only when a callback fires, so results after stop() are dropped. The list handler
 * sends an empty string to showListError when there is no msg, while the order handler shows fixed
 * notice text.
 */
package app.clinic.mvp

import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.OrderStateBean
import com.dalveren.hxhapp.bean.TreatmentListBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class TreatmentPresenter(val activity: FragmentActivity, var view: TreatmentListView?) : TreatmentListPresenter {

    val treatmentObserver = ProgressObserver(
            activity,
            object : ObserverResponseListener<BaseResult<MutableList<TreatmentListBean>>> {

                override fun onNext(t: BaseResult<MutableList<TreatmentListBean>>?) {
                    Log.d("MeidaCardPresenter", "onNext")
                    // An OK response with no items still calls showListError with an empty string,
                    // and any server msg on that response is not shown.
                    if (t != null && t.isResponseOk) {
                        if (t.data != null && !t.data.isEmpty()) {
                            view?.showTreatments(t.data)
                        } else {
                            view?.showListError("")
                        }
                    } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                        view?.showListError(t.msg)
                    } else {
                        view?.showListError("")
                    }
                }

                override fun onError(t: ResponeThrowable?) {
                    Log.d("MeidaCardPresenter", "onError")
                    if (t != null && !TextUtils.isEmpty(t.msg)) {
                        view?.showListError(t.msg)
                    } else {
                        view?.showListError("")
                    }
                }
            }, false, true)

    val orderObserver = ResultObserver(
            activity,
            object : ObserverResultResponseListener<BaseResult<MutableList<OrderStateBean>>> {
                // Unlike the list handler, an OK response with an empty list falls through to the
                // msg check. A server msg on an OK but empty response is therefore shown, and
                // without a msg the fallback text appears.
                override fun onNext(t: BaseResult<MutableList<OrderStateBean>>?) {
                    if (t != null && t.isResponseOk && t.data != null && !t.data.isEmpty()) {
                        view?.showOrderStates(t.data)
                    } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                        view?.showListNotice(t.msg)
                    } else {
                        view?.showListNotice("暂无数据")
                    }
                }

                override fun onError(t: ResponeThrowable?) {
                    if (t != null && !TextUtils.isEmpty(t.msg)) {
                        view?.showListNotice(t.msg)
                    } else {
                        view?.showListNotice("暂无数据")
                    }
                }
            }, true, true)

    init {
        view?.setPresenter(this)
    }

    fun loadTreatmentList(parms: Map<String, Any>) {
        ApiClient.getInstance()
                .subscribeSimple(ApiClient.getInstance().apiService.getAdmList(parms), treatmentObserver)
    }

    fun loadOrderState(parms: Map<String, Any>) {
        ApiClient.getInstance()
                .subscribeSimple(ApiClient.getInstance().apiService.getRegHospitalOrderStates(parms), orderObserver)
    }

    /**
     * Clears the view first, then cancels both observers. A repeated call skips everything because
     * view is already null.
     */
    override fun stop() {
        this.view?.run {
            this@TreatmentPresenter.view = null
            treatmentObserver.onCancelProgress()
            orderObserver.onCancelProgress()
        }
    }

}
