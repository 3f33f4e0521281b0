/*
 * Connects an OrderView to the API. The constructor builds one reusable observer per request kind,
 * and each observer turns a BaseResult into exactly one view callback. The public methods build a
 * request from ApiClient's apiService and subscribe it with the matching observer. Every observer
 * reaches the view only through getView(), which returns a nullable field; stop() calls
 * onCancelProgress on all six observers and then nulls that field, so results that arrive later
 * reach no view. The view is given this presenter through setPresenter only after every observer
 * field has been assigned.
 */
package app.consult

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.CommonUnitsBean
import com.dalveren.hxhapp.bean.ImgUploadResultBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener
import okhttp3.MultipartBody

/**
 * activity is passed to every observer constructor; view is copied into the nullable field and
 * also used directly for setPresenter.
 */
class OrderPresenterImpl(var activity: FragmentActivity, view: OrderView) : OrderPresenter {
    /**
     * Nullable so that stop() can detach the screen; getView() then returns null, and every ?.
     * callback does nothing.
     */
    private var view: OrderView? = null
    /**
     * All six observers are lateinit but assigned in init, and stop() reads every one of them, so
     * none may be left unassigned.
     */
    lateinit var orderDetailCall: ResultObserver<BaseResult<OrderDetailBean>>
    lateinit var createOrderCall: ProgressObserver<BaseResult<OrderDetailBean>>
    lateinit var uploadImageCall: ResultObserver<BaseResult<List<ImgUploadResultBean>>>
    lateinit var departmentsCall: ProgressObserver<BaseResult<List<CommonUnitsBean>>>
    lateinit var consultTypeCall: ResultObserver<BaseResult<String>>
    lateinit var paymentCall: ResultObserver<BaseResult<String>>

    init {
        this.view = view
        // Success needs both isResponseOk and non-null data. Otherwise the server msg is shown if
        // it is non-empty, else fixed fallback text. For example, isResponseOk true with null data
        // falls through to the msg check.
        orderDetailCall = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<OrderDetailBean>> {
            override fun onNext(info: BaseResult<OrderDetailBean>?) {
                if (info != null && info.isResponseOk && info.data != null) {
                    getView()?.showOrderDetail(info.data)
                } else if (null != info && !TextUtils.isEmpty(info.msg)) {
                    getView()?.showOrderDetailError(info.msg)
                } else {
                    getView()?.showOrderDetailError("获取定单详情失败")
                }
            }

            override fun onError(responeThrowable: ResponeThrowable) {
                if (!TextUtils.isEmpty(responeThrowable.msg)) {
                    getView()?.showOrderDetailError(responeThrowable.msg)
                } else {
                    getView()?.showOrderDetailError("获取定单详情失败")
                }
            }
        }, false, true)

        // Branch order decides the outcome: a response that passes the success check goes to
        // showOrderCreated whatever its status. Only a response that fails that check and has
        // status "100" reaches showOrderWithMessage, and only after that is msg used alone as an
        // error.
        createOrderCall = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<OrderDetailBean>> {
            override fun onNext(info: BaseResult<OrderDetailBean>?) {
                if (info != null && info.isResponseOk && info.data != null) {
                    getView()?.showOrderCreated(info.data)
                } else if (info != null && info.status == "100") {
                    // status "100" carries the order together with a message
                    getView()?.showOrderWithMessage(info.data, info.msg)
                } else if (null != info && !TextUtils.isEmpty(info.msg)) {
                    // msg is non-null here because TextUtils.isEmpty returns true for null, so the
                    // !! cannot throw.
                    getView()?.showCreateOrderError(info.msg!!)
                } else {
                    getView()?.showCreateOrderError("订单创建失败")
                }
            }

            // throwable may be null, so it is checked before its msg is read.
            override fun onError(throwable: ResponeThrowable?) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    getView()?.showCreateOrderError(throwable.msg)
                } else {
                    getView()?.showCreateOrderError("订单创建失败")
                }
            }
        }, true, true)

        // An ok response still counts as a failure when the list is null or empty. For example,
        // isResponseOk with data = [] calls showUploadFailure with msg, or with the fixed text if
        // msg is null or empty.
        uploadImageCall = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<List<ImgUploadResultBean>>> {
            override fun onNext(info: BaseResult<List<ImgUploadResultBean>>?) {
                if (null != info && info.isResponseOk) {
                    if (null != info.data && !info.data.isEmpty()) {
                        getView()?.showUploadedImages(info.data)
                    } else {
                        val msg = info.msg
                        // Same test as TextUtils.isEmpty: a null msg and a zero-length msg both
                        // lead to the fallback text.
                        if (null != msg && msg.length != 0) {
                            getView()?.showUploadFailure(msg)
                        } else {
                            getView()?.showUploadFailure("图片上传失败")
                        }
                    }
                } else if (null != info && !TextUtils.isEmpty(info.msg)) {
                    getView()?.showUploadFailure(info.msg)
                } else {
                    getView()?.showUploadFailure("图片上传失败")
                }
            }

            override fun onError(throwable: ResponeThrowable) {
                if (!TextUtils.isEmpty(throwable.msg)) {
                    getView()?.showUploadFailure(throwable.msg)
                } else {
                    getView()?.showUploadFailure("图片上传失败")
                }
            }
        }, true, true)

        // An ok response with a null or empty department list is reported through
        // showDepartmentsError, using the same fixed text as when no server msg is available.
        departmentsCall = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<List<CommonUnitsBean>>> {
            override fun onNext(result: BaseResult<List<CommonUnitsBean>>?) {
                if (null != result && result.isResponseOk) {
                    if (null != result.data && !result.data.isEmpty()) {
                        getView()?.showDepartments(result.data)
                    } else {
                        getView()?.showDepartmentsError("暂无科室")
                    }
                } else if (null != result && !TextUtils.isEmpty(result.msg)) {
                    getView()?.showDepartmentsError(result.msg)
                } else {
                    getView()?.showDepartmentsError("暂无科室")
                }
            }

            override fun onError(e: ResponeThrowable?) {
                // TextUtils.isEmpty(null) is true, so e!! runs only when e is non-null and has a
                // non-empty msg; a null e yields the fallback text.
                val error = if (!TextUtils.isEmpty(e?.msg)) e!!.msg else "暂无科室"
                getView()?.showDepartmentsError(error)
            }
        }, false, true)

        departmentsCall = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<List<CommonUnitsBean>>> {
            override fun onNext(result: BaseResult<List<CommonUnitsBean>>?) {
                if (null != result && result.isResponseOk) {
                    if (null != result.data && !result.data.isEmpty()) {
                        getView()?.showDepartments(result.data)
                    } else {
                        getView()?.showDepartmentsError("暂无科室")
                    }
                } else if (null != result && !TextUtils.isEmpty(result.msg)) {
                    getView()?.showDepartmentsError(result.msg)
                } else {
                    getView()?.showDepartmentsError("暂无科室")
                }
            }

            override fun onError(e: ResponeThrowable?) {
                val error = if (!TextUtils.isEmpty(e?.msg)) e!!.msg else "暂无科室"
                getView()?.showDepartmentsError(error)
            }
        }, false, true)

        // Success needs non-null data. When neither data nor a msg is present, showPaymentError
        // receives an empty string instead of fallback text, and onError does the same.
        paymentCall = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<String>> {
            override fun onNext(info: BaseResult<String>?) {
                if (null != info && info.isResponseOk && null != info.data) {
                    getView()?.showPaymentResult(info.data)
                } else if (null != info && !TextUtils.isEmpty(info.msg)) {
                    getView()?.showPaymentError(info.msg!!)
                } else {
                    getView()?.showPaymentError("")
                }
            }

            override fun onError(responeThrowable: ResponeThrowable?) {
                val msg = if (!TextUtils.isEmpty(responeThrowable?.msg)) responeThrowable!!.msg else ""
                getView()?.showPaymentError(msg)
            }
        }, false, true)

        // Success depends on isResponseOk alone, and data is forwarded as it is. Failures show msg
        // or a fixed fallback.
        consultTypeCall = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<String>> {
            override fun onNext(info: BaseResult<String>?) {
                if (null != info && info.isResponseOk) {
                    getView()?.showConsultType(info.data)
                } else if (null != info && !TextUtils.isEmpty(info.msg)) {
                    getView()?.showConsultTypeError(info.msg)
                } else {
                    getView()?.showConsultTypeError("加载失败")
                }
            }

            override fun onError(responeThrowable: ResponeThrowable?) {
                if (null != responeThrowable && !TextUtils.isEmpty(responeThrowable.msg)) {
                    getView()?.showConsultTypeError(responeThrowable.msg)
                } else {
                    getView()?.showConsultTypeError("加载失败")
                }
            }
        }, false, true)

        // Called last, so any presenter method the view invokes from setPresenter finds every
        // lateinit observer assigned; an earlier call could hit an
        // UninitializedPropertyAccessException.
        view.setPresenter(this)
    }

    /**
     * parms goes unchanged to saveOrder. Every call subscribes with the same createOrderCall
     * instance, so all responses land in that one listener.
     */
    fun createOrder(parms: Map<String, Any>) {
        val target = ApiClient.getInstance().apiService.saveOrder(parms)
        ApiClient.getInstance().subscribeSimple(target, createOrderCall)
    }

    /**
     * parms goes unchanged to findCommonUnits, and the outcome reaches showDepartments or
     * showDepartmentsError.
     */
    fun loadDepartments(parms: Map<String, Any>) {
        val target = ApiClient.getInstance().apiService.findCommonUnits(parms)
        ApiClient.getInstance().subscribeSimple(target, departmentsCall)
    }

    /**
     * type is the only argument to getAbout; the resulting string is delivered through
     * showConsultType.
     */
    fun loadConsultType(type: String) {
        val target = ApiClient.getInstance().apiService.getAbout(type)
        ApiClient.getInstance().subscribeSimple(target, consultTypeCall)
    }

    /**
     * Single access point for every callback; it returns null once stop() has run.
     */
    fun getView(): OrderView? {
        return view
    }

    /**
     * The map goes to getConfigValueByMap, and the String data of an ok response reaches
     * showPaymentResult.
     */
    fun submitPayment(parms: Map<String, Any>) {
        val target = ApiClient.getInstance().apiService.getConfigValueByMap(parms)
        ApiClient.getInstance().subscribeSimple(target, paymentCall)
    }

    /**
     * All parts are sent in one uploadImages request; the result list or a failure message reaches
     * the view through uploadImageCall.
     */
    fun uploadImages(body: List<MultipartBody.Part>) {
        val target = ApiClient.getInstance().apiService.uploadImages(body)
        ApiClient.getInstance().subscribeSimple(target, uploadImageCall)
    }

    /**
     * The null check makes repeat calls do nothing. The first call cancels progress on all six
     * observers and clears view; later calls find view null and skip.
     */
    override fun stop() {
        if (null != view) {
            orderDetailCall.onCancelProgress()
            uploadImageCall.onCancelProgress()
            createOrderCall.onCancelProgress()
            paymentCall.onCancelProgress()
            consultTypeCall.onCancelProgress()
            departmentsCall.onCancelProgress()
            view = null
        }
    }
}
