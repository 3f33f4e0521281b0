/*
 * Fetches a patient's appointment list by card number and cancels appointments, passing each
 * server answer to a YuyueView. Two ResultObservers are built once in init and reused for every
 * request. One handles list pages, and the other is shared by all four kinds of cancel. Every
 * callback reaches the view through the nullable view field, so once stop has cleared it, late
 * answers are dropped. The view receives this presenter only after both observers exist.
 */
package app.appointment

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.YuyueListBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class YuyuePresenterImpl(var activity: FragmentActivity, view: YuyueView): ReferralPresenter {
    var view: YuyueView? = null
    private val yuyueListObserver: ResultObserver<BaseResult<MutableList<YuyueListBean>>>
    private val cancelObserver: ResultObserver<BaseResult<Any>>

    init {
        this.view = view
        yuyueListObserver = ResultObserver(activity,object : ObserverResultResponseListener<BaseResult<MutableList<YuyueListBean>>> {
            override fun onError(throwable: ResponeThrowable?) {
                // A null throwable and a blank message both fall back to the fixed no-appointment
                // text.
                if (throwable != null && !TextUtils.isEmpty(throwable.msg))
                    this@YuyuePresenterImpl.view?.showYuyueError(throwable.msg)
                else
                    this@YuyuePresenterImpl.view?.showYuyueError("暂无预约")
            }
            override fun onNext(t: BaseResult<MutableList<YuyueListBean>>?) {
                // An empty list counts as a miss: an ok response with zero items goes to
                // showYuyueError, never to showYuyueList with an empty list.
                if (null != t && t.isResponseOk() && t.data!= null && !t.data.isNullOrEmpty())
                    this@YuyuePresenterImpl.view?.showYuyueList(t.data)
                else {
                    if (t != null && !TextUtils.isEmpty(t.msg))
                        this@YuyuePresenterImpl.view?.showYuyueError(t.msg)
                    else
                        this@YuyuePresenterImpl.view?.showYuyueError("暂无预约")
                }

            }
        },true,true)
        cancelObserver = ResultObserver(activity,object : ObserverResultResponseListener<BaseResult<Any>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg))
                    this@YuyuePresenterImpl.view?.showCancelError(throwable.msg)
                else
                    this@YuyuePresenterImpl.view?.showCancelError("取消失败，请重试")
            }
            override fun onNext(t: BaseResult<Any>?) {
                // Success needs only an ok response; any data the response carries is ignored.
                if (null != t && t.isResponseOk() )
                    this@YuyuePresenterImpl.view?.showCancelSuccess()
                else {
                    if (t != null && !TextUtils.isEmpty(t.msg))
                        this@YuyuePresenterImpl.view?.showCancelError(t.msg)
                    else
                        this@YuyuePresenterImpl.view?.showCancelError("取消失败，请重试")
                }

            }
        },true,true)
        // This call comes last so that if the view starts a load inside setPresenter, both
        // observers are already assigned.
        this.view?.setPresenter(this)
    }

    override fun loadYuyueList(pageNo: Int, icno: String) {
        var map: MutableMap<String,Any> = mutableMapOf()
        map["pageNo"] = pageNo
        // The page size is fixed at 15, so pageNo alone picks the page; the card number is passed
        // as its own argument beside this map.
        map["pageSize"] = 15
        ApiClient.instance.subscribeSimple(ApiClient.instance.apiService.findYuyueYcByIcno(icno,map),yuyueListObserver)
    }

    override fun cancelAppointment(id: String, module: String) {
        // Every branch shares cancelObserver, so the view cannot tell which kind was cancelled; a
        // module outside these four sends nothing and no callback runs.
        when(module){
            "referral"->{
                ApiClient.instance.subscribeSimple(ApiClient.instance.apiService.cancelGdReferral(id),cancelObserver)
            }
            "ultrasound"->{
                ApiClient.instance.subscribeSimple(ApiClient.instance.apiService.abrogateUltrasoundAppointment(id),cancelObserver)
            }
            "dna"->{
                ApiClient.instance.subscribeSimple(ApiClient.instance.apiService.cancelYuyueDna(id),cancelObserver)

            }
            "yc"->{
                ApiClient.instance.subscribeSimple(ApiClient.instance.apiService.cancelYuyueYc(id),cancelObserver)

            }
        }
    }


    override fun stop() {
        // The null check makes a repeated stop do nothing, and clearing the view first drops any
        // answer that arrives after this.
        if (view != null){
            view = null
            yuyueListObserver.onCancelProgress()
            cancelObserver.onCancelProgress()
        }
    }
}
