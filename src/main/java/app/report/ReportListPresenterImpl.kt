/*
 * Loads pages of analysis reports for the logged-in user and shows them in a ReportListView.
 * loadReports builds the query map, including the login token, and subscribes one shared
 * ProgressObserver. That observer sends a non-empty page to showReports. A missing, failed or
 * empty page, or an error, becomes showMessage, with a fixed fallback text when the server gives
 * no message.
 */
package app.report

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.ReportBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener

class ReportListPresenterImpl(var activity: FragmentActivity, private var view: ReportListView?) :
    ReportListPresenter {
    private var reportObserver: ProgressObserver<BaseResult<List<ReportBean>>>

    init {
        reportObserver =
            ProgressObserver(activity, object : ObserverResponseListener<BaseResult<List<ReportBean>>> {
                override fun onNext(result: BaseResult<List<ReportBean>>?) {
                    // An empty list counts as no data. On a later page, this shows the message
                    // instead of appending nothing.
                    if (result == null || !result.isResponseOk() || result.data == null ||
                        result.data.isEmpty()
                    ) {
                        if (result == null || TextUtils.isEmpty(result.msg)) {
                            view?.showMessage("暂无检验报告")
                        } else {
                            view?.showMessage(result.msg)
                        }
                        return
                    }
                    view?.showReports(result.data)
                }

                override fun onError(throwable: ResponeThrowable?) {
                    // TextUtils.isEmpty is true for a null msg, so the else branch only runs when
                    // throwable is non-null.
                    view?.showMessage(if (TextUtils.isEmpty(throwable?.msg)) "暂无检验报告" else throwable!!.msg)
                }
            }, true, true)
        if (view != null) {
            view!!.setPresenter(this)
        }
    }

    fun loadReports(mine: String, ic: String, hId: String, pageNo: Int) {
        // Values may be null because getLoginToken's result is stored as it is.
        val map: MutableMap<String, Any?> = mutableMapOf()
                map["token"] =  CommonUtils.getLoginToken()
        map["pageNo"] = pageNo
        // Page size is fixed at 15 per request whatever the caller passes. pageNo alone selects
        // the page.
        map["pageSize"] = 15
        map["ic"] = ic
        map["hId"] = hId
        map["sort"] = "checkDateDesc"

        ApiClient.getInstance()
            .subscribeSimple(
                ApiClient.getInstance().apiService.getAnalyzeReports(map), reportObserver)
    }

    /**
     * Calls onCancelProgress before dropping the view, and only the first call has any effect.
     */
    override fun stop() {
        if (view != null) {
            reportObserver.onCancelProgress()
            view = null
        }
    }
}
