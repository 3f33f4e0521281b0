/*
 * Fetches one report's details through two independent paths, each with its own observer and its
 * own view callbacks. loadReportDetails uses a ProgressObserver: success goes to showReportDetail
 * and failure to showReportMessage. loadReportDetailsByToken uses a ResultObserver: success goes
 * to showReportDetailUpdate and failure to showReportDetailError. Both paths fall back to fixed
 * texts when neither the throwable nor the result carries a message. The presenter registers with
 * the view once both observers exist.
 */
package app.report

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.ReportDetails
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

internal class ReportDetailsPresenter(var activity: FragmentActivity, private var view: ReportDetailView?) : ReportDetailPresenter {
    private var detailObserver: ProgressObserver<BaseResult<ReportDetails?>>

    init {
        detailObserver =
            ProgressObserver(activity, object : ObserverResponseListener<BaseResult<ReportDetails?>> {
                override fun onError(throwable: ResponeThrowable?) {
                    // TextUtils.isEmpty returns true for null, so the else branch runs only when
                    // throwable?.msg is non-empty. That can happen only when throwable is
                    // non-null, so the !! cannot throw.
                    view?.showReportMessage(if (TextUtils.isEmpty(throwable?.msg)) "没有找到你要的报告" else throwable!!.msg)
                }

                override fun onNext(result: BaseResult<ReportDetails?>?) {
                    // Only a present, OK result with non-null data counts as success. Unlike the
                    // list presenters, no emptiness test applies.
                    if (result == null || !result.isResponseOk() || result.data == null) {
                        if (result == null || TextUtils.isEmpty(result.msg)) {
                            view?.showReportMessage("获取详情失败")
                        } else {
                            view?.showReportMessage(result.msg)
                        }
                        return
                    }
                    // The guard above returned when data was null, so the !! here always sees a
                    // value.
                    view?.showReportDetail(result.data!!)
                }
            }, false, true)
    }

    private var resultObserver: ResultObserver<BaseResult<ReportDetails?>>

    init {
        resultObserver =
            ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<ReportDetails?>> {
                override fun onError(throwable: ResponeThrowable?) {
                    // Same fallback rule as in detailObserver: the server message is used only
                    // when it is non-empty.
                    view?.showReportDetailError(if (TextUtils.isEmpty(throwable?.msg)) "没有找到你要的报告" else throwable!!.msg)
                }

                override fun onNext(result: BaseResult<ReportDetails?>?) {
                    if (result == null || !result.isResponseOk() || result.data == null) {
                        if (result == null || TextUtils.isEmpty(result.msg)) {
                            view?.showReportDetailError("获取详情失败")
                        } else {
                            view?.showReportDetailError(result.msg)
                        }
                        return
                    }
                    view?.showReportDetailUpdate(result.data!!)
                }
            }, false, true)
        // This runs in the second init block, after both detailObserver and resultObserver are
        // assigned.
        if (view != null) {
            view!!.setPresenter(this)
        }
    }

    fun loadReportDetails(params: MutableMap<String, String>) {
        ApiClient.getInstance()
            .subscribeSimple(
                ApiClient.getInstance().apiService.findReportByCheckDetailId(params), detailObserver)
    }

    fun loadReportDetailsByToken(token: String, analyzeReportId: String) {
        ApiClient.getInstance()
            .subscribeSimple(
                ApiClient.getInstance().apiService.getAnalyzeReportById(token, analyzeReportId), resultObserver)
    }

    /**
     * Only detailObserver has onCancelProgress called here. Callbacks from resultObserver that
     * arrive later still run, but they find a null view.
     */
    override fun stop() {
        if (view != null) {
            detailObserver.onCancelProgress()
            view = null
        }
    }
}
