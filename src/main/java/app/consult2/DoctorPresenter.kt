/*
 * Drives a doctor and consultation screen: each public request method builds a call on the shared
 * ApiClient service and subscribes it with its own observer field, and that observer turns the
 * reply into exactly one call on ConsultOrderView. Replies are sorted the same way throughout: an
 * OK response (with non-null data where the handler asks for it) goes to a content method;
 * otherwise the server's msg is shown if it is non-empty, otherwise a fixed fallback text.
 * Transport errors follow the same msg-or-fallback rule. Every handler reaches the view through a
 * safe call, so once stop() clears it, late replies are dropped. Kotlin runs initializers in
 * declaration order: the view is assigned first, then the observers are built, and only then is
 * the view given this presenter.
 */
package app.consult2

import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.base.BaseListResult
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.CommentsBean
import com.dalveren.hxhapp.bean.DocDetailBean
import com.dalveren.hxhapp.bean.InquiryBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.CyleViaBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

/**
 * The activity passed as tag is the one every observer is built with; v is copied into the mutable
 * view field below rather than kept as a constructor property, so stop() can clear it.
 */
class DoctorPresenter(tag: FragmentActivity, v: ConsultOrderView) :ConsultOrderPresenter{

    /**
     * Nullable, and read only through safe calls; null means the presenter has been stopped, and
     * every reply handler then does nothing.
     */
    private var view: ConsultOrderView? = null
    val activity: FragmentActivity = tag

    init {
        // Runs before the observer initializers below, so view is already set when they are built.
        this@DoctorPresenter.view = v
    }

    //获取医生详情
    var doctorDetailObserver: ProgressObserver<BaseResult<DocDetailBean>> = ProgressObserver(activity,
            object : ObserverResponseListener<BaseResult<DocDetailBean>> {
                // Shows details only when the response is OK and carries data; a non-OK reply or
                // one with null data falls through to the message branches, which report through
                // showPhone.
                override fun onNext(value: BaseResult<DocDetailBean>?) {
                    if(value != null && value.isResponseOk() && value.data != null) {
                        view?.showDoctorDetail(value.data)
                    } else if (value != null && !TextUtils.isEmpty(value.msg)){
                        view?.showPhone(value.msg)
                    } else {
                        view?.showPhone("获取医生详情失败")
                    }
                }

                // Errors use the same message rule as onNext: the throwable's msg if it is
                // non-empty, otherwise the fixed failure text.
                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        view?.showPhone(throwable.msg)
                    }  else {
                        view?.showPhone("获取医生详情失败")
                    }

                }
            }, false, true)

    //获取问诊信息
    var inquiryObserver: ProgressObserver<BaseResult<InquiryBean>> = ProgressObserver(activity,
            object : ObserverResponseListener<BaseResult<InquiryBean>> {
                // Same three-way split as the doctor detail handler, but results go to showInquiry
                // and messages to showTitle; the fallback text is the same doctor-detail failure
                // string.
                override fun onNext(value: BaseResult<InquiryBean>?) {
                    if(value != null && value.isResponseOk() && value.data != null) {
                        view?.showInquiry(value.data)
                    } else if (value != null && !TextUtils.isEmpty(value.msg)){
                        view?.showTitle(value.msg)
                    } else {
                        view?.showTitle("获取医生详情失败")
                    }
                }

                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        view?.showTitle(throwable.msg)
                    }  else {
                        view?.showTitle("获取医生详情失败")
                    }

                }
            }, false, true)

    //关注
    var addFollowObserver: ProgressObserver<BaseResult<Any>> = ProgressObserver(activity,
            object : ObserverResponseListener<BaseResult<Any>> {
                // Success here needs no data, only isResponseOk(); it is reported through
                // showNoMoreData, while any failure text goes to showError.
                override fun onNext(value: BaseResult<Any>?) {
                    if(value != null && value.isResponseOk()) {
                        view?.showNoMoreData()
                    } else if (value != null && !TextUtils.isEmpty(value.msg)){
                        view?.showError(value.msg)
                    } else {
                        view?.showError("添加关注失败")
                    }
                }

                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        view?.showError(throwable.msg)
                    }  else {
                        view?.showError("添加关注失败")
                    }

                }
            }, true, true)

    //取消关注
    var cancelFollowObserver: ProgressObserver<BaseResult<Any>> = ProgressObserver(activity,
            object : ObserverResponseListener<BaseResult<Any>> {
                // Success calls showRetry, and failure messages go through showPaySuccess; the
                // view decides how each is shown.
                override fun onNext(value: BaseResult<Any>?) {
                    if(value != null && value.isResponseOk()) {
                        view?.showRetry()
                    } else if (value != null && !TextUtils.isEmpty(value.msg)){
                        view?.showPaySuccess(value.msg)
                    } else {
                        view?.showPaySuccess("取消关注失败")
                    }
                }

                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        view?.showPaySuccess(throwable.msg)
                    }  else {
                        view?.showPaySuccess("取消关注失败")
                    }

                }
            }, true, true)

    //评论列表
    var commentsObserver: ProgressObserver<BaseResult<BaseListResult<CommentsBean>>> = ProgressObserver(activity,
            object : ObserverResponseListener<BaseResult<BaseListResult<CommentsBean>>> {
                // Passes the page's list and its totalResults, converted with toString(), as two
                // arguments. An empty list still counts as success here, unlike the quick-consult
                // handler.
                override fun onNext(value: BaseResult<BaseListResult<CommentsBean>>?) {
                    if(value != null && value.isResponseOk() && value.data != null) {
                        view?.showComments(value.data.list
                                , value.data?.totalResults.toString())
                    } else if (value != null && !TextUtils.isEmpty(value.msg)) {
                        view?.showWarning(value.msg)
                    } else {
                        view?.showWarning("暂无评论信息")
                    }
                }

                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        view?.showWarning(throwable.msg)
                    }  else {
                        view?.showWarning("暂无评论信息")
                    }

                }
            }, true, true)

    //生成订单
    var orderObserver: ProgressObserver<BaseResult<OrderDetailBean>> = ProgressObserver(activity,
            object : ObserverResponseListener<BaseResult<OrderDetailBean>> {
                // Branch order matters: status "100" is tested only after the OK-with-data case
                // has failed. That case passes both data, which may be null, and msg to
                // showOrderDetail. Any other non-OK reply falls to the message branches.
                override fun onNext(value: BaseResult<OrderDetailBean>?) {
                    if(value != null && value.isResponseOk() && value.data != null) {
                        view?.showOrderPrice(value.data)
                    } else if (value != null && value.status == "100"){
                        // A status "100" reply never reaches showDate, even when its msg is empty.
                        view?.showOrderDetail(value.data, value.msg)
                    } else if (value != null && !TextUtils.isEmpty(value.msg)) {
                        view?.showDate(value.msg!!)
                    } else {
                        view?.showDate("订单创建失败")
                    }
                }

                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        view?.showDate(throwable.msg)
                    }  else {
                        view?.showDate("订单创建失败")
                    }

                }
            }, true,true)

    //问诊列表
    var cyleViaObserver: ProgressObserver<BaseResult<BaseListResult<CyleViaBean>>> = ProgressObserver(activity,
            object : ObserverResponseListener<BaseResult<BaseListResult<CyleViaBean>>> {
                // An OK reply is not enough on its own: the nested check below also needs a
                // non-null, non-empty list.
                override fun onNext(value: BaseResult<BaseListResult<CyleViaBean>>?) {
                    if(value != null && value.isResponseOk()) {
                        // For example, an OK reply whose list is empty shows the same "no
                        // consultation info" toast as a failed reply with no message, so the view
                        // cannot tell the two apart.
                        if(value.data != null && (value.data!!.list != null && !value.data.list!!.isEmpty())) {
                            view?.showQuickConsults(value.data!!.list)
                        } else {
                            view?.showToast("暂无问诊信息")
                        }

                    } else if (value != null && !TextUtils.isEmpty(value.msg)) {
                        view?.showToast(value.msg)
                    } else {
                        view?.showToast("暂无问诊信息")
                    }
                }

                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        view?.showToast(throwable.msg)
                    }  else {
                        view?.showToast("暂无问诊信息")
                    }

                }
            }, false, true)

    //保存信息
    var saveRecordObserver: ResultObserver<BaseResult<Any>> = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<Any>> {
        // A ResultObserver rather than a ProgressObserver; the listener interface differs, but the
        // msg-or-fallback rule is the same.
        override fun onError(throwable: ResponeThrowable?) {
            if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                view?.showStatus(throwable.msg)
            } else view?.showStatus("保存失败")
        }

        // Success needs only isResponseOk() and is reported through onOrderCancelled; any failure
        // goes through showStatus.
        override fun onNext(value: BaseResult<Any>?) {
            if (value != null && value.isResponseOk()) {
                view?.onOrderCancelled()
            } else if (value != null && !TextUtils.isEmpty(value.msg)) {
                view?.showStatus(value.msg!!)
            } else {
                view?.showStatus("保存失败")
            }
        }
    }, true, true)

    //点赞
    var likeObserver: ResultObserver<BaseResult<Any>> = ResultObserver(activity,
            object : ObserverResultResponseListener<BaseResult<Any>> {
                // Messages from errors, non-OK replies and OK replies without data all go through
                // showPatientName.
                override fun onError(throwable: ResponeThrowable?) {
                    Log.d("MeidaCardPresenter", "onError")
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        view?.showPatientName(throwable.msg)
                    } else {
                        view?.showPatientName("点赞失败")
                    }
                }

                // Needs both an OK status and non-null data before calling showEvaluated. An OK
                // reply with null data is treated as a failure and shows the fixed text.
                override fun onNext(value: BaseResult<Any>?) {
                    Log.d("MeidaCardPresenter", "onNext")
                    if (value != null && value.isResponseOk()) {
                        if (value.data != null) {
                            view?.showEvaluated()
                        } else {
                            view?.showPatientName("点赞失败")
                        }
                    } else if (value != null && !TextUtils.isEmpty(value.msg)) {
                        view?.showPatientName(value.msg)
                    } else {
                        view?.showPatientName("点赞失败")
                    }
                }
            }, false, true)

    /**
     * Follows the same rule as the like handler (OK plus non-null data), but success calls
     * showCompleted and every failure goes through showTip. No request method in this class
     * subscribes this observer, yet stop() still cancels it.
     */
    var submitObserver: ResultObserver<BaseResult<Any>> = ResultObserver(activity,
            object : ObserverResultResponseListener<BaseResult<Any>> {
                override fun onError(throwable: ResponeThrowable?) {
                    Log.d("MeidaCardPresenter", "onError")
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        view?.showTip(throwable.msg)
                    } else {
                        view?.showTip("")
                    }
                }

                // Three paths lead to showTip: an OK reply without data, a non-OK reply with a
                // msg, and a non-OK reply without one.
                override fun onNext(value: BaseResult<Any>?) {
                    if (value != null && value.isResponseOk()) {
                        if (value.data != null) {
                            view?.showCompleted()
                        } else {
                            view?.showTip("")
                        }
                    } else if (value != null && !TextUtils.isEmpty(value.msg)) {
                        view?.showTip(value.msg)
                    } else {
                        view?.showTip("")
                    }
                }
            }, false, true)

    //收藏
    var collectObserver: ResultObserver<BaseResult<Any>> = ResultObserver(activity,
            object : ObserverResultResponseListener<BaseResult<Any>> {
                override fun onError(throwable: ResponeThrowable?) {
                    Log.d("MeidaCardPresenter", "onError")
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        view?.showDoctorName(throwable.msg)
                    } else {
                        view?.showDoctorName("收藏失败")
                    }
                }

                // Success, meaning OK with non-null data, calls showEmptyState; every other
                // outcome passes a message to showDoctorName.
                override fun onNext(value: BaseResult<Any>?) {
                    Log.d("MeidaCardPresenter", "onNext")
                    if (value != null && value.isResponseOk()) {
                        if (value.data != null) {
                            view?.showEmptyState()
                        } else {
                            view?.showDoctorName("收藏失败")
                        }
                    } else if (value != null && !TextUtils.isEmpty(value.msg)) {
                        view?.showDoctorName(value.msg)
                    } else {
                        view?.showDoctorName("收藏失败")
                    }
                }
            }, false, true)

    //操作提问
    var operationObserver: ResultObserver<BaseResult<Any>> = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<Any>> {
        override fun onError(throwable: ResponeThrowable?) {
            Log.d("MeidaCardPresenter", "onError")
            if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                view?.showNotice(throwable.msg)
            } else {
                view?.showNotice("操作失败")
            }
        }

        // Same shape as the collect handler: OK with non-null data calls showLoading, and every
        // failure goes through showNotice.
        override fun onNext(value: BaseResult<Any>?) {
            Log.d("MeidaCardPresenter", "onNext")
            if (value != null && value.isResponseOk()) {
                if (value.data != null) {
                    view?.showLoading()
                } else {
                    view?.showNotice("操作失败")
                }
            } else if (value != null && !TextUtils.isEmpty(value.msg)) {
                view?.showNotice(value.msg)
            } else {
                view?.showNotice("操作失败")
            }
        }
    }, false, true)

    /**
     * Declared after every observer property, so by the time the view receives this presenter, all
     * observer fields are built and any call the view makes back into the presenter finds them
     * set.
     */
    init {
        view?.setPresenter(this)
    }

    /**
     * The caller's map is sent unchanged; replies land in cyleViaObserver.
     */
    fun loadQuickConsults(parms:Map<String, Any>) {
        val mService = ApiClient.getInstance().getApiService()
        ApiClient.getInstance().subscribeSimple(mService.findQuickInterrogations(parms),
                cyleViaObserver)
    }

    /**
     * Creates an order from the caller's map; the four possible outcomes are sorted by
     * orderObserver.
     */
    fun createOrder(parms:Map<String, Any>){
        val mService = ApiClient.getInstance().getApiService()
        ApiClient.getInstance().subscribeSimple(mService.saveOrder(parms),
                orderObserver)
    }

    /**
     * The caller's map goes to getDoctorSetting, and the reply is shown through inquiryObserver.
     */
    fun loadInquiry(parms:Map<String, Any>) {
        val mService = ApiClient.getInstance().getApiService()
        ApiClient.getInstance().subscribeSimple(mService.getDoctorSetting(parms),
                inquiryObserver)
    }

    /**
     * Returns null after stop() has run.
     */
    fun getView(): ConsultOrderView? {
        return view
    }

    /**
     * idType names the key that id is stored under. For example, idType "doctorId", id "42",
     * pageNo 1, hasContent 0 and a null token give {doctorId=42, pageNo=1, pageSize=20}. The page
     * size is always 20.
     */
    fun loadComments(token:String?, pageNo:Int, id:String, idType:String, hasContent:Int) {
        val mService = ApiClient.getInstance().getApiService()
        val hashMap = mutableMapOf<String, Any>()
        hashMap.put(idType, id)
        hashMap.put("pageNo", pageNo)
        hashMap.put("pageSize", 20)
        // A hasContent of 0 leaves the key out of the request entirely rather than sending 0.
        if(hasContent != 0) {
            hashMap.put("hasContent", hasContent)
        }
        // The token is added only when it is non-empty, so the !! below cannot run on null.
        if(!TextUtils.isEmpty(token)) {
            hashMap.put("token",
                    token!!)
        }
        // Every page is delivered to the same commentsObserver, so results from overlapping
        // requests reach the view in the order they arrive.
        ApiClient.getInstance().subscribeSimple(mService.findComments(hashMap),
                commentsObserver)
    }

    /**
     * Builds {doctorId} and adds the login token only when one is present. The token is read
     * twice, once for the check and once for the value.
     */
    fun loadDoctorDetail(doctorId: String) {
        val mService = ApiClient.getInstance().getApiService()
        val hashMap = mutableMapOf<String, Any>()
        hashMap.put("doctorId",
                doctorId)
        // Lets a request go out without a login; only the token key is left out.
        if(!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            hashMap.put("token",
                    CommonUtils.getLoginToken())
        }
        ApiClient.getInstance().subscribeSimple(mService.getDoctorById(hashMap),
                doctorDetailObserver)
    }

    /**
     * The token and doctorId go to the service as separate arguments, not as a map; the token is
     * passed even when it is empty.
     */
    fun addFollow(doctorId:String) {
        val mService = ApiClient.getInstance().getApiService()
        ApiClient.getInstance().subscribeSimple(
                mService.createAttention(CommonUtils.getLoginToken(), doctorId),
                addFollowObserver)
    }

    /**
     * Mirrors addFollow, sending the same arguments to cancelAttention, and reports through
     * cancelFollowObserver.
     */
    fun cancelFollow(doctorId:String) {
        val mService = ApiClient.getInstance().getApiService()
        ApiClient.getInstance().subscribeSimple(
                mService.cancelAttention(CommonUtils.getLoginToken(), doctorId),
                cancelFollowObserver)
    }

    /**
     * Builds the same recordId/module/token map as addToFavorites, but sends it to
     * removeCollection, and the result goes to operationObserver.
     */
    fun operateQuestion(questionId: String) {
        var parms = mutableMapOf<String, Any>()
        parms.put("recordId", questionId)
        parms.put("module", 330)
        if(!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            parms.put("token", CommonUtils.getLoginToken())
        }
        val mService = ApiClient.getInstance().getApiService()
        ApiClient.getInstance().subscribeSimple(mService.removeCollection(parms), operationObserver)
    }

    /**
     * The caller's map is sent unchanged to saveShare; on success, saveRecordObserver calls
     * onOrderCancelled.
     */
    fun saveRecord(parms: Map<String, Any>) {
        val mService = ApiClient.getInstance().getApiService()
        ApiClient.getInstance().subscribeSimple(
                mService.saveShare(parms),
                saveRecordObserver)
    }

    /**
     * Same map as operateQuestion, with the token added only when it is non-empty; it is sent to
     * createCollection and read by collectObserver.
     */
    fun addToFavorites(questionId: String) {
        var parms = mutableMapOf<String, Any>()
        parms.put("recordId", questionId)
        parms.put("module", 330)
        if(!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            parms.put("token", CommonUtils.getLoginToken())
        }
        val mService = ApiClient.getInstance().getApiService()
        ApiClient.getInstance().subscribeSimple(
                mService.createCollection(parms),
                collectObserver)
    }

    /**
     * The question id goes under "id" here, not "recordId" as in the collect and remove requests.
     */
    fun likeQuestion(questionId: String){
        var parms = mutableMapOf<String, Any>()
        parms.put("id", questionId)
        // Unlike the collect and remove requests, the token is put in without an emptiness check,
        // so an empty token is still sent.
        parms.put("token", CommonUtils.getLoginToken())
        parms.put("module", 330)
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().praiseSupport(parms), likeObserver)
    }

    /**
     * Cancels the progress state of every observer and then drops the view. Replies that arrive
     * later find view null, and their safe calls do nothing.
     */
    override fun stop() {
        // The whole body is guarded by the view being non-null, so a second stop() call does
        // nothing at all, including no further cancellation.
        view?.let {
            doctorDetailObserver?.onCancelProgress()
            cyleViaObserver?.onCancelProgress()
            orderObserver?.onCancelProgress()
            operationObserver?.onCancelProgress()
            collectObserver?.onCancelProgress()
            likeObserver?.onCancelProgress()
            submitObserver?.onCancelProgress()
            saveRecordObserver?.onCancelProgress()
            addFollowObserver?.onCancelProgress()
            cancelFollowObserver?.onCancelProgress()
            commentsObserver?.onCancelProgress()
            // Cleared last, after every observer has been cancelled; from here on, getView()
            // returns null.
            view = null
        }
    }
}
