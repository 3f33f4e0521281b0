/*
 * Feeds a treatment-process screen from four backend list queries. Each load method subscribes an
 * apiService call to its own observer field, and each observer maps the result to one show method
 * on success or to one message method on failure. Null data and empty lists are both handled as
 * failures, so the success methods receive only non-empty lists. The view sits in a nullable field
 * that is read at callback time; stop() detaches it and cancels progress on the four observers,
 * after which late responses change nothing.
 */
package app.clinic.mvp

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.ProcessCountBean
import com.dalveren.hxhapp.bean.ProcessDrugBean
import com.dalveren.hxhapp.bean.ProcessNodeBean
import com.dalveren.hxhapp.bean.TreatmentProcessBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

/**
 * The activity is handed to every observer; the view is kept in a separate nullable field so it
 * can be detached.
 */
class ProcessPresenter(var activity: FragmentActivity, initialView: TreatmentProcessView) : TreatmentProcessPresenter {
    /**
     * Checked by every callback before use; stop() sets it to null.
     */
    var view: TreatmentProcessView? = initialView

    /**
     * Success requires an ok response with non-null, non-empty data. For example, an ok response
     * with an empty list and no msg calls showProcessWarning with the no-data text rather than
     * showTreatmentProcesses.
     */
    var treatmentObserver = ResultObserver<BaseResult<List<TreatmentProcessBean>>>(activity, object : ObserverResultResponseListener<BaseResult<List<TreatmentProcessBean>>> {
        // The throwable is nullable here; a null throwable and one with an empty message both take
        // the fallback branch.
        override fun onError(e: ResponeThrowable?) {
            if (e != null && !TextUtils.isEmpty(e.msg)) {
                if (view != null) view!!.showProcessWarning(e.msg)
            } else {
                if (view != null) view!!.showProcessWarning("")
            }
        }

        override fun onNext(result: BaseResult<List<TreatmentProcessBean>>?) {
            if (result != null && result.isResponseOk() && result.data != null && !result.data.isEmpty()) {
                // The data was already checked for null in the condition above.
                if (view != null) view!!.showTreatmentProcesses(result.data!!)
            } else {
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    if (view != null) view!!.showProcessWarning(result.msg)
                } else {
                    if (view != null) view!!.showProcessWarning("暂无数据")
                }
            }
        }
    }, false, true)
    /**
     * Transport errors and empty results both end in showProcessFailure, so the view can tell them
     * apart only by the text it is given.
     */
    var nodeObserver = ResultObserver<BaseResult<List<ProcessNodeBean>>>(activity, object : ObserverResultResponseListener<BaseResult<List<ProcessNodeBean>>> {
        override fun onError(e: ResponeThrowable?) {
            if (e != null && !TextUtils.isEmpty(e.msg)) {
                if (view != null) view!!.showProcessFailure(e.msg)
            } else {
                if (view != null) view!!.showProcessFailure("")
            }
        }

        override fun onNext(result: BaseResult<List<ProcessNodeBean>>?) {
            if (result != null && result.isResponseOk() && result.data != null && !result.data.isEmpty()) {
                if (view != null) view!!.showProcessNodes(result.data!!)
            } else {
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    if (view != null) view!!.showProcessFailure(result.msg)
                } else {
                    if (view != null) view!!.showProcessFailure("暂无数据")
                }
            }
        }
    }, false, true)
    /**
     * The same fallback text is used for an error with no message and for an empty or missing
     * list, so the view sees those two cases as one.
     */
    var drugObserver = ResultObserver<BaseResult<List<ProcessDrugBean>>>(activity, object : ObserverResultResponseListener<BaseResult<List<ProcessDrugBean>>> {
        override fun onError(e: ResponeThrowable?) {
            if (e != null && !TextUtils.isEmpty(e.msg)) {
                if (view != null) view!!.showProcessNotice(e.msg)
            } else {
                if (view != null) view!!.showProcessNotice("暂无药品清单")
            }
        }

        override fun onNext(result: BaseResult<List<ProcessDrugBean>>?) {
            if (result != null && result.isResponseOk() && result.data != null && !result.data.isEmpty()) {
                if (view != null) view!!.showProcessDrugs(result.data)
            } else {
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    if (view != null) view!!.showProcessNotice(result.msg)
                } else {
                    if (view != null) view!!.showProcessNotice("暂无药品清单")
                }
            }
        }
    }, false, true)
    /**
     * Routes count results to showProcessCounts and every failure to showProcessError, with the
     * same empty-list rule as the other observers.
     */
    var countObserver = ResultObserver<BaseResult<List<ProcessCountBean>>>(activity, object : ObserverResultResponseListener<BaseResult<List<ProcessCountBean>>> {
        override fun onError(e: ResponeThrowable?) {
            if (e != null && !TextUtils.isEmpty(e.msg)) {
                if (view != null) view!!.showProcessError(e.msg)
            } else {
                if (view != null) view!!.showProcessError("")
            }
        }

        override fun onNext(result: BaseResult<List<ProcessCountBean>>?) {
            if (result != null && result.isResponseOk() && result.data != null && !result.data.isEmpty()) {
                if (view != null) view!!.showProcessCounts(result.data)
            } else {
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    if (view != null) view!!.showProcessError(result.msg)
                } else {
                    if (view != null) view!!.showProcessError("暂无数据")
                }
            }
        }
    }, false, true)

    // Runs after the observers above are created
    init {
        // Because setPresenter runs here, a view that starts a load from inside setPresenter finds
        // every observer already built.
        if (view != null) {
            view!!.setPresenter(this)
        }
    }

    /**
     * The map is passed on to apiService as given; unlike the appointment detail request, no login
     * token is added here.
     */
    fun loadProcessCount(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getProcessCountByType(parms), countObserver)
    }

    fun loadProcessDrugs(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getCheckDrugList(parms), drugObserver)
    }

    /**
     * Results come back asynchronously through treatmentObserver, not as a return value.
     */
    fun loadTreatmentProcess(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getProcessList(parms), treatmentObserver)
    }

    fun loadProcessNodes(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getProcessNodes(parms), nodeObserver)
    }

    /**
     * The view is cleared before the cancel calls, so any callback reached during those calls
     * already sees a null view and does nothing.
     */
    override fun stop() {
        if (view != null) {
            view = null
            treatmentObserver.onCancelProgress()
            nodeObserver.onCancelProgress()
            drugObserver.onCancelProgress()
            countObserver.onCancelProgress()
        }
    }
}
