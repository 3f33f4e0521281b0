/*
 * Sends the consultation screen's network requests through the shared ApiClient instance and hands
 * each outcome to a FreeClinicConsultView. Each kind of request has its own observer field, built
 * once at construction and reused on every call. Most observers check isResponseOk first, then the
 * payload, then the server's msg, and last a fixed fallback text. The view is held nullable, so
 * once stop() clears it every later callback becomes a no-op.
 */
package app.consult

import android.text.TextUtils
import android.util.Log

import androidx.fragment.app.FragmentActivity

import app.util.CommonUtils

import com.dalveren.hxhapp.base.BaseListResult
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.CatagoryItemBean
import com.dalveren.hxhapp.bean.CommonUnitsBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.CyleViaBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver

/**
 * The activity is passed to every observer, and consultView seeds the nullable view field. The
 * class implements ConsultPresenter only through stop().
 */
class MediaCardPresenter(private val activity: FragmentActivity, consultView: FreeClinicConsultView) : ConsultPresenter {

    /**
     * This is nullable so that stop() can release the screen. Every callback reaches it through
     * view?., so a response that arrives after stop() shows nothing.
     */
    private var view: FreeClinicConsultView? = consultView

    /**
     * This observer handles fetchQuickConsults. It is the only one that routes all of its failures
     * to showLoadError.
     */
    private val cyleViaSubscriber = ProgressObserver<BaseResult<BaseListResult<CyleViaBean>>>(activity, object : ObserverResponseListener<BaseResult<BaseListResult<CyleViaBean>>> {
        override fun onError(error: ResponeThrowable?) {
            // If the error has no message, including a null error, the same fallback text is shown
            // as for an empty result.
            if (error != null && !TextUtils.isEmpty(error.msg))
                view?.showLoadError(error.msg)
            else
                view?.showLoadError("暂无问诊信息")
        }

        override fun onNext(result: BaseResult<BaseListResult<CyleViaBean>>?) {
            if (result != null && result.isResponseOk) {
                // An ok response whose list is null or empty is reported like a failure. For
                // example, data with list = [] goes to showLoadError, not to showQuickConsults.
                if (result.data != null && result.data?.list != null && !result.data?.list!!.isEmpty())
                    view?.showQuickConsults(result.data!!.list)
                else
                    view?.showLoadError("暂无问诊信息")
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                view?.showLoadError(result.msg)
            } else
                view?.showLoadError("暂无问诊信息")
        }

    }, true, false)

    /**
     * This observer handles saveRecord. Unlike the like and submit observers, it reports success
     * on isResponseOk alone, even when data is null.
     */
    private val saveSubscriber = ResultObserver<BaseResult<Any>>(activity, object : ObserverResultResponseListener<BaseResult<Any>> {
        override fun onError(error: ResponeThrowable?) {
            if (error != null && !TextUtils.isEmpty(error.msg))
                view?.showSaveError(error.msg!!)
            else
                view?.showSaveError("保存失败")
        }

        override fun onNext(result: BaseResult<Any>?) {
            if (result != null && result.isResponseOk) {
                view?.onSaveSuccess()
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                view?.showSaveError(result.msg!!)
            } else
                view?.showSaveError("保存失败")
        }

    }, true, true)

    /**
     * This observer handles createOrder and chooses among three outcomes, tried in order.
     */
    private val orderSubscriber = ProgressObserver<BaseResult<OrderDetailBean>>(activity, object : ObserverResponseListener<BaseResult<OrderDetailBean>> {
        override fun onError(error: ResponeThrowable?) {
            if (error != null && !TextUtils.isEmpty(error.msg))
                view?.showPayError(error.msg!!)
            else
                view?.showPayError("订单创建失败")
        }

        override fun onNext(result: BaseResult<OrderDetailBean>?) {
            // An ok response with null data skips this branch and falls through to the status
            // check below.
            if (result != null && result.isResponseOk && result.data != null)
                view?.showOrderInfo(result.data!!)
            else if (result != null && result.status == "100")
                view?.showOrderDetail(result.data, result.msg)
            else if (result != null && !TextUtils.isEmpty(result.msg))
                view?.showPayError(result.msg!!)
            else
                view?.showPayError("订单创建失败")
        }

    }, true, true)
    /**
     * This observer handles likeQuestion. Success requires both isResponseOk and a non-null data.
     */
    private val likeSubscriber = ResultObserver<BaseResult<Any>>(activity, object : ObserverResultResponseListener<BaseResult<Any>> {
        override fun onError(error: ResponeThrowable?) {
            Log.d("MeidaCardPresenter", "onError")
            if (error != null && !TextUtils.isEmpty(error.msg))
                view?.showRequestError(error.msg!!)
            else
                view?.showRequestError("点赞失败")
        }

        override fun onNext(result: BaseResult<Any>?) {
            Log.d("MeidaCardPresenter", "onNext")
            if (result != null && result.isResponseOk) {
                // An ok response with null data is shown as a request error with the fixed
                // like-failure text.
                if (result.data != null)
                    view?.onOperationSuccess()
                else
                    view?.showRequestError("点赞失败")
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                view?.showRequestError(result.msg!!)
            } else
                view?.showRequestError("点赞失败")
        }

    }, true, false)

    /**
     * This observer is used by fetchQuestionDetail. An ok response with data calls onPaySuccess.
     */
    private val submitSubscriber = ResultObserver<BaseResult<Any>>(activity, object : ObserverResultResponseListener<BaseResult<Any>> {
        override fun onError(error: ResponeThrowable?) {
            Log.d("MeidaCardPresenter", "onError")
            if (error != null && !TextUtils.isEmpty(error.msg))
                // When there is no server message, every failure path here passes an empty string
                // to showSubmitError.
                view?.showSubmitError(error.msg!!)
            else
                view?.showSubmitError("")
        }

        override fun onNext(result: BaseResult<Any>?) {
            if (result != null && result.isResponseOk) {
                if (result.data != null)
                    view?.onPaySuccess()
                else
                    view?.showSubmitError("")
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                view?.showSubmitError(result.msg!!)
            } else
                view?.showSubmitError("")
        }

    }, true, false)

    /**
     * This observer handles collectQuestion. Its errors go to showNotice.
     */
    private val collectSubscriber = ResultObserver<BaseResult<Any>>(activity, object : ObserverResultResponseListener<BaseResult<Any>> {
        override fun onError(error: ResponeThrowable?) {
            Log.d("MeidaCardPresenter", "onError")
            if (error != null && !TextUtils.isEmpty(error.msg))
                view?.showNotice(error.msg!!)
            else
                view?.showNotice("收藏失败")
        }

        override fun onNext(result: BaseResult<Any>?) {
            Log.d("MeidaCardPresenter", "onNext")
            if (result != null && result.isResponseOk) {
                // Success needs only isResponseOk, and it is signalled through showEmpty.
                view?.showEmpty()
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                view?.showNotice(result.msg!!)
            } else
                view?.showNotice("收藏失败")
        }

    }, true, false)

    /**
     * This observer handles operateQuestion, which calls removeCollection. Success calls
     * onDeleteSuccess, and failures are shown as toasts.
     */
    private val operationSubscriber = ResultObserver<BaseResult<Any>>(activity, object : ObserverResultResponseListener<BaseResult<Any>> {
        override fun onError(error: ResponeThrowable?) {
            Log.d("MeidaCardPresenter", "onError")
            if (error != null && !TextUtils.isEmpty(error.msg))
                view?.showToastMessage(error.msg!!)
            else
                view?.showToastMessage("操作失败")
        }

        override fun onNext(result: BaseResult<Any>?) {
            Log.d("MeidaCardPresenter", "onNext")
            if (result != null && result.isResponseOk) {
                view?.onDeleteSuccess()
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                view?.showToastMessage(result.msg!!)
            } else
                view?.showToastMessage("操作失败")
        }

    }, true, false)

    /**
     * This observer handles fetchDepartments. Every failure, including an empty list, goes to
     * showDeleteFailed.
     */
    private val departmentSubscriber = ProgressObserver<BaseResult<List<CommonUnitsBean>>>(activity, object : ObserverResponseListener<BaseResult<List<CommonUnitsBean>>> {
        override fun onError(error: ResponeThrowable?) {
            // TextUtils.isEmpty is true for null, so the !! are only reached when both error and
            // msg are non-null. A null error falls back to the fixed text.
            view?.showDeleteFailed(if (!TextUtils.isEmpty(error?.msg)) error!!.msg!! else "暂无科室")
        }

        override fun onNext(result: BaseResult<List<CommonUnitsBean>>?) {
            if (result != null && result.isResponseOk) {
                // An ok response with an empty list is treated the same as a failed one.
                if (result.data != null && !result.data!!.isEmpty())
                    view?.showCommonUnits(result.data!!)
                else
                    view?.showDeleteFailed("暂无科室")
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                view?.showDeleteFailed(result.msg!!)
            } else
                view?.showDeleteFailed("暂无科室")
        }

    }, true, false)

    /**
     * This observer handles fetchCategories. It follows the department pattern but reports every
     * failure through showOrderTip.
     */
    private val categorySubscriber = ProgressObserver<BaseResult<List<CatagoryItemBean>>>(activity, object : ObserverResponseListener<BaseResult<List<CatagoryItemBean>>> {
        override fun onError(error: ResponeThrowable?) {
            view?.showOrderTip(if (!TextUtils.isEmpty(error?.msg)) error!!.msg!! else "暂无别类")
        }

        override fun onNext(result: BaseResult<List<CatagoryItemBean>>?) {
            if (result != null && result.isResponseOk) {
                if (result.data != null && !result.data!!.isEmpty())
                    view?.showCategories(result.data!!)
                else
                    view?.showOrderTip("暂无别类")
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                view?.showOrderTip(result.msg!!)
            } else
                view?.showOrderTip("暂无别类")
        }

    }, true, false)

    /**
     * This runs after the field initializers above, so all observers exist before the view
     * receives this presenter.
     */
    init {
        view?.setPresenter(this@MediaCardPresenter)
    }

    /**
     * This returns null once stop() has run.
     */
    fun getView(): FreeClinicConsultView? {
        return view
    }
    /**
     * The map is forwarded unchanged to findCommonUnits. The same holds for the other map-taking
     * fetch and save methods below.
     */
    fun fetchDepartments(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.findCommonUnits(parms), departmentSubscriber)
    }
    fun fetchCategories(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.findCyleViaCategories(parms), categorySubscriber)

    }

    fun createOrder(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.saveOrder(parms), orderSubscriber)
    }

    fun saveRecord(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.saveShare(parms), saveSubscriber)
    }

    fun fetchQuickConsults(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.findQuickInterrogations(parms), cyleViaSubscriber)
    }

    /**
     * The token is always put in the map, even when getLoginToken returns empty or null.
     * collectQuestion and operateQuestion differ here.
     */
    fun likeQuestion(questionId: String) {
        val parms = mutableMapOf<String, Any?>()
        parms["id"] = questionId
        parms["token"] = CommonUtils.getLoginToken()
        parms["module"] = 330
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.praiseSupport(parms), likeSubscriber)
    }

    fun fetchQuestionDetail(questionId: String) {
        // The id and token go as separate arguments rather than a map. The result is handled by
        // submitSubscriber.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getIgnoredQuickInterrogation(questionId, CommonUtils.getLoginToken()), submitSubscriber)
    }

    /**
     * The map always holds recordId and module 330.
     */
    fun collectQuestion(questionId: String) {
        val params = mutableMapOf<String, Any?>(
                Pair("recordId", questionId),
                Pair("module", 330)
        )
        // A token is added only when it is non-empty. For example, with no login token the request
        // carries just recordId and module.
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken()))
            params["token"] = CommonUtils.getLoginToken()
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.createCollection(params), collectSubscriber)
    }
    /**
     * This builds the same parameters as collectQuestion but sends them to removeCollection.
     */
    fun operateQuestion(questionId: String) {
        val params = mutableMapOf<String, Any?>(
                Pair("recordId", questionId),
                Pair("module", 330)
        )
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken()))
            params["token"] = CommonUtils.getLoginToken()
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.removeCollection(params), operationSubscriber)
    }


    /**
     * The null check makes repeated calls harmless, because a second stop() finds view already
     * null and does nothing.
     */
    override fun stop() {
        if (view != null) {
            // The view is dropped before the observers are cancelled, so any callback that still
            // fires sees a null view.
            view = null
            cyleViaSubscriber.onCancelProgress()
            saveSubscriber.onCancelProgress()
            orderSubscriber.onCancelProgress()
            submitSubscriber.onCancelProgress()
            likeSubscriber.onCancelProgress()
            collectSubscriber.onCancelProgress()
            operationSubscriber.onCancelProgress()
            categorySubscriber.onCancelProgress()
            departmentSubscriber.onCancelProgress()
        }
    }


}
