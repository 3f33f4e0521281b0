/*
 * The init block creates three observers, one per response shape, and each routes what it gets to
 * the view. The detail and cancel observers use the order OK result, then server message, then
 * fixed text; the edit observer passes its bean through unchecked. A module string other than the
 * four in the when blocks matches no branch, so nothing is requested and no callback fires. stop()
 * nulls the view, so responses that arrive later are ignored.
 */
package app.appointment

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.YuyueDetailBeanYC
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

/**
 * Loads and cancels one booking. The module ("ultrasound", "dna", "yc" or "referral") picks the
 * endpoint; the dna and yc details come back as a bare bean, the other two inside a BaseResult.
 */
class YuyueDetailPresenterImpl(var activity: FragmentActivity, view: YuyueDetailView) : YuyueDetailPresenter {
    /**
     * Starts null and is assigned first thing in init, before the observers are built.
     */
    var view: YuyueDetailView? = null
    /**
     * These three vals are assigned only in the init block.
     */
    private val detailObserver: ResultObserver<BaseResult<YuyueDetailBeanYC>>
    private val editDetailObserver: ProgressObserver<YuyueDetailBeanYC>
    private val cancelObserver: ResultObserver<BaseResult<Any>>

    init {
        this.view = view
        detailObserver = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<YuyueDetailBeanYC>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg))
                    this@YuyueDetailPresenterImpl.view?.showDetailError(throwable.msg)
                else
                    this@YuyueDetailPresenterImpl.view?.showDetailError("获取预约详情失败")
            }
            override fun onNext(t: BaseResult<YuyueDetailBeanYC>?) {
                // On an OK result, data goes to the view even when it is null; showYuyueDetail
                // accepts null.
                if (null != t && t.isResponseOk())
                    this@YuyueDetailPresenterImpl.view?.showYuyueDetail(t.data)
                else {
                    if (t != null && !TextUtils.isEmpty(t.msg))
                        this@YuyueDetailPresenterImpl.view?.showDetailError(t.msg)
                    else
                        this@YuyueDetailPresenterImpl.view?.showDetailError("获取预约详情失败")
                }
            }
        }, true, true)
        // The response carries no envelope, so there is no OK check: any value delivered,
        // including null, is shown, and failures arrive only through onError.
        editDetailObserver = ProgressObserver(activity, object : ObserverResponseListener<YuyueDetailBeanYC> {
            override fun onError(throwable: ResponeThrowable?) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg))
                    this@YuyueDetailPresenterImpl.view?.showDetailError(throwable.msg)
                else
                    this@YuyueDetailPresenterImpl.view?.showDetailError("获取预约详情失败")
            }
            override fun onNext(t: YuyueDetailBeanYC?) {
                this@YuyueDetailPresenterImpl.view?.showYuyueDetail(t)
            }
        }, true, true)
        cancelObserver = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<Any>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg))
                    this@YuyueDetailPresenterImpl.view?.showCancelError(throwable.msg)
                else
                    this@YuyueDetailPresenterImpl.view?.showCancelError("取消失败，请重试")
            }
            // Success depends only on isResponseOk; the data is ignored.
            override fun onNext(t: BaseResult<Any>?) {
                if (null != t && t.isResponseOk())
                    this@YuyueDetailPresenterImpl.view?.onCancelSuccess()
                else {
                    if (t != null && !TextUtils.isEmpty(t.msg))
                        this@YuyueDetailPresenterImpl.view?.showCancelError(t.msg)
                    else
                        this@YuyueDetailPresenterImpl.view?.showCancelError("取消失败，请重试")
                }
            }
        }, true, true)
        // Registered last, so all observers are ready if the view acts on the presenter right
        // away.
        this.view?.setPresenter(this)
    }

    fun requestYuyueDetail(id: String, module: String) {
        // "ultrasound" and "referral" share detailObserver; "dna" and "yc" share
        // editDetailObserver.
        when (module) {
            "ultrasound" -> {
                ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getYuyueUltrasoundDetail(id), detailObserver)
            }
            "referral" -> {
                ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getGdReferralDetail(id), detailObserver)
            }
            "dna" -> {
                ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getYuyueDnaForEdit(id), editDetailObserver)
            }
            "yc" -> {
                ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getYuyueYcForEdit(id), editDetailObserver)
            }
        }
    }

    fun cancelAppointment(id: String, module: String) {
        // All four modules share cancelObserver, so any cancel ends in onCancelSuccess or
        // showCancelError.
        when (module) {
            "referral" -> {
                ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.cancelGdReferral(id), cancelObserver)
            }
            "ultrasound" -> {
                ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.abrogateUltrasoundAppointment(id), cancelObserver)
            }
            "dna" -> {
                ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.cancelYuyueDna(id), cancelObserver)
            }
            "yc" -> {
                ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.cancelYuyueYc(id), cancelObserver)
            }
        }
    }

    override fun stop() {
        // A second stop() does nothing.
        if (view != null) {
            detailObserver.onCancelProgress()
            editDetailObserver.onCancelProgress()
            cancelObserver.onCancelProgress()
            this.view = null
        }
    }
}
