/*
 * Loads a user's cards and their report list over ApiClient and sends each outcome to a
 * MediaCardView. Each fetch method passes a service call to subscribeSimple together with a
 * prebuilt ProgressObserver. That observer's listener turns the BaseResult into either a show call
 * with data or an error call with a message. Every listener reads the nullable view field, so once
 * stop() clears it, late responses are dropped.
 */
package app.report

import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.bean.ReportPostBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener

class MediaCardPresenterImpl(tag: FragmentActivity, view: MediaCardView) : MediaCardPresenter {

    private var activity = tag
    /**
     * This is nullable so that stop() can detach the view, which is why each listener goes through
     * view?.
     */
    private var view: MediaCardView? = view

    fun fetchMediaCards(token :String){
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.findMedicalCards(token),mediaCardObserver)
    }

    fun fetchReports(params: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.findReportPrints(params),reportObserver)
    }

    // The listeners read the view property (cleared by stop()), not the constructor parameter
    private var mediaCardObserver = ProgressObserver(tag,object : ObserverResponseListener<BaseResult<List<MediaCardBean>>> {
        override fun onNext(it: BaseResult<List<MediaCardBean>>?) {
            Log.d("MeidaCardPresenter","onNext")
            if (it != null && it.isResponseOk()) {
                // An OK response with a null or empty list still counts as a failure and shows the
                // fixed fallback text, even if the response carries its own msg.
                if (it.data != null && it.data!!.isNotEmpty())
                    this@MediaCardPresenterImpl.view?.showMediaCards(it.data!!)
                else
                    this@MediaCardPresenterImpl.view?.showMediaCardError("未获取到就诊卡信息")
            } else if (it != null && !TextUtils.isEmpty(it.msg))
                this@MediaCardPresenterImpl.view?.showMediaCardError(it.msg!!)
            else
                this@MediaCardPresenterImpl.view?.showMediaCardError("未获取到就诊卡信息")
        }

        override fun onError(e: ResponeThrowable?) {
            Log.d("MeidaCardPresenter","onError")
            if (e != null && !TextUtils.isEmpty(e!!.msg))
                this@MediaCardPresenterImpl.view?.showMediaCardError(e.msg!!)
            else
                this@MediaCardPresenterImpl.view?.showMediaCardError("未获取到就诊卡信息")
        }
    },false, true)

    private var reportObserver = ProgressObserver(tag,object : ObserverResponseListener<BaseResult<List<ReportPostBean>>> {
        override fun onNext(it: BaseResult<List<ReportPostBean>>?) {
            // The card listener treats an OK response with an empty list differently: here such a
            // response falls through to the msg check, so the server's msg is shown if it has one,
            // and the fixed text otherwise.
            if (it != null && it.isResponseOk() && it.data != null && it.data!!.isNotEmpty())
                this@MediaCardPresenterImpl.view?.showReports(it.data!!)
            else if (it != null && !TextUtils.isEmpty(it.msg))
                this@MediaCardPresenterImpl.view?.showReportError(it.msg!!)
            else
                this@MediaCardPresenterImpl.view?.showReportError("暂无报告")
        }

        override fun onError(e: ResponeThrowable?) {
            // A non-empty msg means e is non-null, so the !! here cannot throw.
            this@MediaCardPresenterImpl.view?.showReportError(if (!TextUtils.isEmpty(e?.msg)) e?.msg!! else "暂无报告")
        }
    }, true, true)

    private var submitObserver = ProgressObserver(tag,object : ObserverResponseListener<BaseResult<Any>> {
        override fun onNext(it: BaseResult<Any>?) {
            if (it != null && it.isResponseOk() && it.data != null)
                this@MediaCardPresenterImpl.view?.showSubmitResult(it.data!!)
            else if (it != null && !TextUtils.isEmpty(it.msg))
                this@MediaCardPresenterImpl.view?.showSubmitError(it.msg!!)
            else
                this@MediaCardPresenterImpl.view?.showSubmitError("提交失败")
        }

        override fun onError(e: ResponeThrowable?) {
            this@MediaCardPresenterImpl.view?.showSubmitError(if (!TextUtils.isEmpty(e?.msg)) e?.msg!! else "提交失败")
        }
    }, true, true)

    /**
     * Kotlin runs initializers in textual order, so this block runs after all the observer
     * properties above exist. A view that starts a fetch from setPresenter therefore already finds
     * them.
     */
    init {
        this.view?.setPresenter(this)
    }

    /**
     * The null check makes a repeat call do nothing. Progress is cancelled on the report and
     * submit observers before the view is dropped.
     */
    override fun stop() {
        if (view != null) {
            reportObserver.onCancelProgress()
            submitObserver.onCancelProgress()
            view = null
        }
    }
}
