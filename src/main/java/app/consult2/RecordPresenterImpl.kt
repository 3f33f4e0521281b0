/*
 * Loads three paged lists for a records screen: consultation sessions, analysis reports and
 * hospital visits. Each loader builds a parameter map, asks ApiClient's apiService for an
 * observable and subscribes it with its own observer, whose callbacks pick one show or error
 * method on the RecordView. The view, set in the first init block and cleared by stop(), is the
 * shared state, so responses arriving after stop() are dropped. The presenter hands itself to the
 * view in the last init block, after the three observers are built.
 */
package app.consult2

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.AdmissionCarItem
import com.dalveren.hxhapp.bean.ReportBean
import com.dalveren.hxhapp.bean.ZxInfoFromPatientBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class RecordPresenterImpl(val activity: FragmentActivity, view: RecordView) : RecordPresenter {
    /**
     * Cleared by stop(); the private setter keeps outside code from replacing it.
     */
    var view: RecordView? = null
        private set

    init {
        this.view = view
    }

    /**
     * Cancels progress on the consult and report observers before clearing the view; the null
     * check makes repeated calls do nothing.
     */
    override fun stop() {
        if (view != null) {
            this.consultListRequest.onCancelProgress()
            this.reportRequest.onCancelProgress()
            this.view = null
        }
    }
    fun getConsultList(token:String,page:Int){

        // Uses the token parameter as given, unlike the other two loaders. mapOf keeps insertion
        // order, so page 3 sends token, excludeUnPaid=1, sort, pageNo=3 and pageSize=20 in that
        // order.
        var params: Map<String?, Any?> = mapOf("token" to token, "excludeUnPaid" to "1",
            "sort" to "sessionStateAsc", "pageNo" to page, "pageSize" to 20
        )


         var observable= ApiClient.getInstance().apiService.findZxSessions(params)
        ApiClient.getInstance().subscribeSimple(observable,consultListRequest)
    }
    val consultListRequest: ProgressObserver<BaseResult<List<ZxInfoFromPatientBean>>>
            = ProgressObserver(activity,
        object : ObserverResponseListener<BaseResult<List<ZxInfoFromPatientBean>>> {

            override fun onNext(result: BaseResult<List<ZxInfoFromPatientBean>>?) {
                // An OK reply with an empty list is treated as no data and goes to
                // showConsultError with the server msg if set, else the fallback, so a page with
                // no items reports an error rather than an empty list.
                if (result != null && result!!.isResponseOk && result!!.getData() != null && !result.getData().isEmpty()){
                    this@RecordPresenterImpl.view?.showConsultList(result!!.getData())
                }else if (result != null && !TextUtils.isEmpty(result.msg)){
                    this@RecordPresenterImpl.view?.showConsultError(result.msg)
                }else {
                    this@RecordPresenterImpl.view?.showConsultError("暂无问诊信息")
                }
            }

            override fun onError(e: ResponeThrowable?) {
                if ( e!=null && !TextUtils.isEmpty(e.msg)) {
                    this@RecordPresenterImpl.view?.showConsultError(e.msg)
                } else {
                    this@RecordPresenterImpl.view?.showConsultError("暂无问诊信息")
                }

            }
        },true,
        true)
    /**
     * Pages hold 15 items, newest check date first. Each filter is added only when non-empty. The
     * token comes from CommonUtils and is always sent.
     */
    fun getReportList(mine:String,ic:String,hId:String,page: Int){
        // mutableMapOf keeps insertion order and the filters are appended after these four keys.
        // For example, ic empty, mine "a" and hId "b" send token, pageNo, pageSize, sort, mine and
        // hId.
        var params: MutableMap<String?, Any?> = mutableMapOf("token" to CommonUtils.getLoginToken(),
            "pageNo" to page, "pageSize" to 15,"sort" to "checkDateDesc")
        if(!TextUtils.isEmpty(ic)){
            params.put("ic",ic)
        }
        if(!TextUtils.isEmpty(mine)){
            params.put("mine",mine)
        }
        if(!TextUtils.isEmpty(hId)){
            params.put("hId",hId)
        }
        var observable= ApiClient.getInstance().apiService.getAnalyzeReports(params)
        ApiClient.getInstance().subscribeSimple(observable,reportRequest)
    }
    val reportRequest: ProgressObserver<BaseResult<List<ReportBean>>>
            = ProgressObserver(activity,
        object : ObserverResponseListener<BaseResult<List<ReportBean>>> {

            override fun onNext(result: BaseResult<List<ReportBean>>?) {
                if (result != null && result!!.isResponseOk && result!!.getData() != null && !result.getData().isEmpty()){
                    this@RecordPresenterImpl.view?.showReportList(result!!.getData())
                }else if (result != null && !TextUtils.isEmpty(result.msg)){
                    this@RecordPresenterImpl.view?.showReportError(result.msg)
                }else {
                    this@RecordPresenterImpl.view?.showReportError("暂无检验报告")
                }
            }

            override fun onError(e: ResponeThrowable?) {
                // The !! is safe here: a null e gives a null msg, which TextUtils.isEmpty treats
                // as empty, so the fallback is chosen first.
                this@RecordPresenterImpl.view?.showReportError(
                    if(TextUtils.isEmpty(e?.msg)) {
                    "暂无检验报告"} else{
                    e!!.msg
                })
            }
        },true,
        true)


    /**
     * The token sent comes from CommonUtils, not from the parameter, and is left out when it is
     * empty.
     */
    fun getVisitRecords(token:String,page: Int) {
        // Twenty items per page; the token, when present, is added after pageNo and pageSize.
        var params = mutableMapOf<String, Any>("pageNo" to page, "pageSize" to 20)
        if (!TextUtils.isEmpty( CommonUtils.getLoginToken())){
            params.put("token", CommonUtils.getLoginToken())
        }
        var observable = ApiClient.getInstance().apiService.findHospitalizedList(params);
        ApiClient.getInstance().subscribeSimple(observable,  visitRecordRequest )
    }

    val visitRecordRequest: ResultObserver<BaseResult<List<AdmissionCarItem>>> = ResultObserver(activity,
        object : ObserverResultResponseListener<BaseResult<List<AdmissionCarItem>>> {

            override fun onNext(result: BaseResult<List<AdmissionCarItem>>?) {
                // Returns without any call when the view is already cleared. Otherwise the same
                // order applies as in the other lists: non-empty data, then the server msg, then
                // the fallback.
                if (this@RecordPresenterImpl.view != null ){
                    if ((result != null && result!!.isResponseOk && result!!.data != null && !result!!.data.isEmpty())) {
                        this@RecordPresenterImpl.view?.showVisitRecords(result.data)
                    } else if(result != null && !TextUtils.isEmpty(result.msg)){
                        this@RecordPresenterImpl.view?.showVisitError(result.msg)
                    }else this@RecordPresenterImpl.view?.showVisitError("暂无登记")
                }

            }

            override fun onError(e: ResponeThrowable?) {
                if (e != null && !TextUtils.isEmpty(e.msg)){
                    this@RecordPresenterImpl.view?.showVisitError(e.msg)
                }else  this@RecordPresenterImpl.view?.showVisitError("暂无登记")
            }

        },true,
        true)

    /**
     * Runs after all observer properties are initialized, so the view may start a load from
     * setPresenter.
     */
    init {
        this.view?.setPresenter(this)
    }
}
