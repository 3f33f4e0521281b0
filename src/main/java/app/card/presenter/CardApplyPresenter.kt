/*
 * Drives the card application screen: each load or submit method sends one ApiClient request and
 * hands it to a matching observer field, and that observer turns the reply into exactly one call
 * on the ApplyView. Every observer follows the same pattern: an ok reply passes its data to one
 * show method. A non-ok reply or an error passes the server message to a different show method, or
 * a fixed fallback text when that message is empty. All observers share the view and read it
 * through a safe call, so once stop() clears it, replies that arrive later reach nothing.
 */
package app.card.presenter

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver
import app.presenter.ApplyPresenter
import app.presenter.ApplyView
import app.util.CommonUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.base.RegionBean
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.bean.MeidaCardBundResultBean
import com.dalveren.hxhapp.bean.TencentFaceIdBean
import com.dalveren.hxhapp.bean.TencentNonceTicketBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class CardApplyPresenter(var activity: FragmentActivity, view: ApplyView) :ApplyPresenter {
    /**
     * Nullable so that stop() can detach it; every callback reaches the view through ?. and does
     * nothing once this is null.
     */
    var view: ApplyView? = view

    //申请项目
    var applyItemsObserver =ResultObserver<BaseResult<List<ApplyItemsBean>>>(activity,object :ObserverResultResponseListener<BaseResult<List<ApplyItemsBean>>?>{
        // Handles replies to loadApplyItems. Only isResponseOk is checked, so an ok reply reaches
        // showApplyList even when data is null. A non-ok reply with message "x" calls
        // showRealName("x"), and a null reply or an empty message calls showRealName with the
        // fixed fallback.
        override fun onNext(t: BaseResult<List<ApplyItemsBean>>?) {
            if(t!=null&&t.isResponseOk){
                this@CardApplyPresenter.view?.showApplyList(t.data)
            }else{
                if(t!=null&&!TextUtils.isEmpty(t.msg)){
                    this@CardApplyPresenter.view?.showRealName(t!!.msg)
                }else {
                    this@CardApplyPresenter.view?.showRealName("暂无信息")
                }
            }
        }

        // Failures delivered as a ResponeThrowable are reported through showRealName the same way
        // as a non-ok reply, including the fallback when e is null or has no message.
        override fun onError(e: ResponeThrowable?) {
            if(e!=null&&!TextUtils.isEmpty(e.msg)){
                this@CardApplyPresenter.view?.showRealName(e.msg)
            }else {
                this@CardApplyPresenter.view?.showRealName("暂无信息")
            }
        }

    },false,false)


    /**
     * Receives the same hierarchical list request as applyItemsObserver (see loadApplyItemsList)
     * but delivers to showApplyItems, with failures going to showBankCard, so the two load methods
     * differ only in which view callbacks fire.
     */
    var itemsObserver =ResultObserver<BaseResult<List<ApplyItemsBean>>>(activity,object :ObserverResultResponseListener<BaseResult<List<ApplyItemsBean>>?>{
        override fun onNext(t: BaseResult<List<ApplyItemsBean>>?) {
            if(t!=null&&t.isResponseOk){
                this@CardApplyPresenter.view?.showApplyItems(t.data)
            }else{
                if(t!=null&&!TextUtils.isEmpty(t.msg)){
                    this@CardApplyPresenter.view?.showBankCard(t!!.msg)
                }else {
                    this@CardApplyPresenter.view?.showBankCard("暂无信息")
                }
            }
        }
        override fun onError(e: ResponeThrowable?) {
            if(e!=null&&!TextUtils.isEmpty(e.msg)){
                this@CardApplyPresenter.view?.showBankCard(e.msg)
            }else {
                this@CardApplyPresenter.view?.showBankCard("暂无信息")
            }
        }

    },false,false)
   //获取行政区划
    var regionObserver = ResultObserver<BaseResult<List<RegionBean>>>(activity,object :ObserverResultResponseListener<BaseResult<List<RegionBean>>?>{
        // Replies to loadRegions: regions go to showRegions, and any failure message goes to
        // showCode, with a region-specific fallback when no message is available.
        override fun onNext(t: BaseResult<List<RegionBean>>?) {
            if(t!=null&&t.isResponseOk){
                this@CardApplyPresenter.view?.showRegions(t.data)
            }else{
                if(t!=null&&!TextUtils.isEmpty(t.msg)){
                    this@CardApplyPresenter.view?.showCode(t!!.msg)
                }else {
                    this@CardApplyPresenter.view?.showCode("获取行政区划失败")
                }
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if(e!=null&&!TextUtils.isEmpty(e.msg)){
                this@CardApplyPresenter.view?.showCode(e.msg)
            }else {
                this@CardApplyPresenter.view?.showCode("获取行政区划失败")
            }
        }

    },false,false)

    /**
     * 获取签名票据的观察者对象
     */
    var nonceTicketObserver = ProgressObserver<BaseResult<TencentNonceTicketBean>>(
        activity,
        object : ObserverResponseListener<BaseResult<TencentNonceTicketBean>?> {
            // Unlike the list observers, this also requires non-null data before showing the
            // ticket, so an ok reply with no data falls through to showStatus with the server
            // message or the fallback.
            override fun onNext(tencentApiTicketBeanBaseResult: BaseResult<TencentNonceTicketBean>?) {//获取成功的回调
                if (tencentApiTicketBeanBaseResult != null && tencentApiTicketBeanBaseResult.isResponseOk&&tencentApiTicketBeanBaseResult.data!=null) {
                    this@CardApplyPresenter.view?.showNonceTicket(tencentApiTicketBeanBaseResult.data)
                }else{
                    if (tencentApiTicketBeanBaseResult != null&&!TextUtils.isEmpty(tencentApiTicketBeanBaseResult.msg)) {
                        this@CardApplyPresenter.view?.showStatus(tencentApiTicketBeanBaseResult.msg)
                    }else{
                        this@CardApplyPresenter.view?.showStatus("获取信息失败")
                    }
                }
            }
            override fun onError(e: ResponeThrowable?) {//获取失败的回调
                if (e != null&&!TextUtils.isEmpty(e.msg)) {
                    this@CardApplyPresenter.view?.showStatus(e.msg)
                }else{
                    this@CardApplyPresenter.view?.showStatus("获取信息失败")
                }
            }
        }, false, true)

    var faceIdObserver= ProgressObserver<BaseResult<TencentFaceIdBean>>(
        activity,
        object : ObserverResponseListener<BaseResult<TencentFaceIdBean>?> {
            // Same null-data rule as the ticket observer: only an ok reply carrying data reaches
            // showFaceId; every other reply, and every error in onError below, is reported through
            // showAddress.
            override fun onNext(t: BaseResult<TencentFaceIdBean>?) {//获取成功的回调
                if (t != null && t.isResponseOk&&t.data!=null) {
                    this@CardApplyPresenter.view?.showFaceId(t.data)
                }else{
                    if (t != null&&!TextUtils.isEmpty(t.msg)) {
                        this@CardApplyPresenter.view?.showAddress(t.msg)
                    }else{
                        this@CardApplyPresenter.view?.showAddress("获取信息失败")
                    }
                }
            }
            override fun onError(e: ResponeThrowable?) {//获取失败的回调
                if (e != null&&!TextUtils.isEmpty(e.msg)) {
                    this@CardApplyPresenter.view?.showAddress(e.msg)
                }else{
                    this@CardApplyPresenter.view?.showAddress("获取信息失败")
                }
            }
        }, false, true)

    var stringObserver =ResultObserver<BaseResult<String>>(activity,object :ObserverResultResponseListener<BaseResult<String>?>{
        // Serves loadStringByType; the ok branch passes data to showFaceUrl without a null check,
        // and failures are reported via showMobile.
        override fun onNext(t: BaseResult<String>?) {
            if(t!=null&&t.isResponseOk){
                this@CardApplyPresenter.view?.showFaceUrl(t.data)
            }else{
                if(t!=null&&!TextUtils.isEmpty(t.msg)){
                    this@CardApplyPresenter.view?.showMobile(t.msg)
                }else{
                    this@CardApplyPresenter.view?.showMobile("暂无信息")
                }
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if(e!=null&&!TextUtils.isEmpty(e.msg)){
                this@CardApplyPresenter.view?.showMobile(e.msg)
            }else {
                this@CardApplyPresenter.view?.showMobile("暂无信息")
            }
        }

    },true,true)

    /**
     * 多媒体卡申请
     */
    var mediaCardBindObserver = ResultObserver<BaseResult<MeidaCardBundResultBean>>(activity,object :ObserverResultResponseListener<BaseResult<MeidaCardBundResultBean>?>{
        // Three outcomes. An ok reply with null data and message "m" calls showIdCard("m"), and
        // any other ok reply calls showSubmitResult with data, which may be null when the message
        // is also empty. A reply whose status equals "100" calls showCardBindResult when it
        // carries data. Everything else, including status "100" without data, ends in showMessage
        // with the server message or the self_create_faild string resource.
        override fun onNext(t: BaseResult<MeidaCardBundResultBean>?) {
            if(t!=null&&t.isResponseOk){
                if(t.data==null&&!TextUtils.isEmpty(t.msg)){
                    this@CardApplyPresenter.view?.showIdCard(t.msg)
                }else{
                    this@CardApplyPresenter.view?.showSubmitResult(t.data)
                }
            }else if(t!=null&&TextUtils.equals("100",t.status)){
                if(t.data!=null){
                    this@CardApplyPresenter.view?.showCardBindResult(t.data)
                } else{
                    if(!TextUtils.isEmpty(t.msg)){
                        this@CardApplyPresenter.view?.showMessage(t.msg)
                    }else{
                        this@CardApplyPresenter.view?.showMessage(activity.resources.getString(R.string.self_create_faild))
                    }
                }
            }else{
                if(t!=null&&!TextUtils.isEmpty(t.msg)){
                    this@CardApplyPresenter.view?.showMessage(t.msg)
                }else{
                    this@CardApplyPresenter.view?.showMessage(activity.resources.getString(R.string.self_create_faild))
                }
            }
        }


        // The parameter type is non-null here, unlike in the other observers, so e.msg is read
        // without a null check.
        override fun onError(e: ResponeThrowable) {
            if(!TextUtils.isEmpty(e.msg)){
                this@CardApplyPresenter.view?.showMessage(e.msg)
            }else{
                this@CardApplyPresenter.view?.showMessage(activity.resources.getString(R.string.self_create_faild))
            }
        }

    },true,true)

    /**
     * Runs after all observer properties above, because Kotlin initializes properties and init
     * blocks in declaration order; if setPresenter starts a load at once, the observers already
     * exist.
     */
    init {
        this.view?.setPresenter(this)
    }

   //申请
    fun bindMediaCard(params: Map<String, Any>) {
        // Sends the caller's map unchanged to submitMedicalCard; the reply is handled by
        // mediaCardBindObserver.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.submitMedicalCard(params), mediaCardBindObserver)
    }

    fun loadStringByType(type:String){
        // The fixed hospital id string is passed alongside the caller's type; the result reaches
        // the view through showFaceUrl or showMobile.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getAboutContent(type,"74499fb094a341ca92e6afb8777fa65d"),stringObserver)
    }

    /**
     * 获取行政区划
     * @param parms Map<String, Any>
     */
    fun loadRegions(parms: Map<String, Any>) {
        // Parameters are forwarded as given; no keys are added here.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getRegions(parms), regionObserver)
    }
    /**
     * 加载申请项目
     * @param code String
     */
    fun loadApplyItems(code: String) {
        // Builds a fresh map per call from the caller's code and the fixed hospitalId; an empty
        // code is sent as is.
        var map = mutableMapOf<String,Any>()
        map["code"] = code
        map["hospitalId"] = "74499fb094a341ca92e6afb8777fa65d"
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getHierarchicalList(map),applyItemsObserver)
    }

    fun loadFaceId(map: Map<String, Any>) {
        // The caller's map goes straight to getTencentFaceId; the outcome reaches showFaceId or
        // showAddress.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getTencentFaceId(map),faceIdObserver)
    }

    /**
     * 加载申请项目
     * @param code String
     */
    fun loadApplyItemsList(code: String) {
        var map = mutableMapOf<String,Any>()
        map["code"] = code
        map["hospitalId"] = "74499fb094a341ca92e6afb8777fa65d"
        // Same request map as loadApplyItems; only the observer, and therefore the view callbacks,
        // differ.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getHierarchicalList(map),itemsObserver)
    }

    /**
     * 加载数字签名的票据
     */
    fun loadNonceTicket() {
        // Reads the login token at call time, so the ticket is requested with whatever token is
        // stored when this runs.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getTencentNonceTicketByToken(CommonUtils.getLoginToken()), nonceTicketObserver)
    }


    override fun stop() {
        // The null check makes a second stop() a no-op; all seven observers get onCancelProgress
        // before the view is dropped, so replies that arrive afterwards find a null view and are
        // ignored.
        if(view!=null){
            applyItemsObserver.onCancelProgress()
            itemsObserver.onCancelProgress()
            regionObserver.onCancelProgress()
            nonceTicketObserver.onCancelProgress()
            faceIdObserver.onCancelProgress()
            stringObserver.onCancelProgress()
            mediaCardBindObserver.onCancelProgress()
            view=null
        }
    }
}
