/*
 * Wraps four network calls for a consultation order screen, each paired with one observer held in
 * a property: fetching session info, fetching order details, uploading images and saving an order.
 * Each request method builds its parameters, gets an observable from ApiClient's apiService and
 * subscribes it with the matching observer. That observer's callbacks turn the result into one
 * call on the view. The view is the shared state, and every callback reaches it through view?., so
 * once stop() clears it, late responses are dropped. The presenter registers itself with the view
 * only in the last init block, after all observers exist.
 */
package app.consult2

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.ImgUploadResultBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.ZxInfoFromPatientBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener
import okhttp3.MultipartBody
import java.util.LinkedHashMap

class OrderPresenterImpl(val activity: FragmentActivity, view: ConsultSessionView): ConsultSessionPresenter2 {
    /**
     * Nullable so stop() can detach the screen; the private setter lets only this class clear it.
     */
    var view: ConsultSessionView? = null
        private set

    /**
     * The null check makes a second call do nothing. Only the order creation and image upload
     * observers have their progress cancelled here; the two fetch observers keep running, but
     * their callbacks then find a null view.
     */
    override fun stop() {
        if (view != null) {
            this.view = null
            orderCreateRequest.onCancelProgress()
            imageUploadRequest.onCancelProgress()
        }
    }

    /**
     * Runs before the observer properties below are built, since Kotlin runs property initializers
     * and init blocks in source order.
     */
    init {
        this.view = view
    }
    //获取咨询信息-------------------
    val zxSessionRequest: ResultObserver<BaseResult<ZxInfoFromPatientBean>> = ResultObserver(
        activity ,
        object : ObserverResultResponseListener<BaseResult<ZxInfoFromPatientBean>> {
            override fun onError(throwable: ResponeThrowable?) {
                // The !! is reached only when msg is non-empty, which also means throwable is
                // non-null, because TextUtils.isEmpty treats null as empty.
                this@OrderPresenterImpl.view?.getZxSessionInfoFaild(
                    if(TextUtils.isEmpty(throwable?.msg)) {
                        "获取咨询信息失败"
                    } else {
                        throwable!!.msg
                    })
            }

            // Checks run in priority order: an OK result with data is shown; otherwise a non-empty
            // server msg becomes the failure text; otherwise, including a null result, a fixed
            // fallback message is used. For example, an OK result whose data is null but whose msg
            // is set ends in the second branch.
            override fun onNext(result: BaseResult<ZxInfoFromPatientBean>?) {
                if (result != null && result!!.isResponseOk && result!!.data != null) {
                    this@OrderPresenterImpl.view?.getZxSessionInfoSuccess(result!!.data)
                }else if (result != null && !TextUtils.isEmpty(result.msg)){
                    this@OrderPresenterImpl.view?.getZxSessionInfoFaild(
                        result.msg)
                }else{
                    this@OrderPresenterImpl.view?.getZxSessionInfoFaild(
                        "获取咨询信息失败")
                }
            }

        }, false,
        true
    )
    /**
     * idType is used as the parameter name. For example, idType "orderId" with id "7" sends
     * {token, orderId=7}, with token first because LinkedHashMap keeps insertion order. The token
     * is left out when CommonUtils's token is empty.
     */
    fun getZxSessionInfo(id:String,idType:String,token:String){
        var map =  LinkedHashMap<String,Any>()
        if(!TextUtils.isEmpty(CommonUtils.getLoginToken())){
            map.put("token",CommonUtils.getLoginToken())
        }
        // Put after the token, so an idType of "token" would replace the login token with id.
        map.put(idType,id)
        var observable = ApiClient.getInstance().apiService.getZxSessionDetail(map)
        ApiClient.getInstance().subscribeSimple(observable, zxSessionRequest)
    }

    //获取订单详情-------------------
    val orderDetailRequest: ResultObserver<BaseResult<OrderDetailBean>> = ResultObserver(activity,

         object : ObserverResultResponseListener<BaseResult<OrderDetailBean>> {
            // Success goes to showOrderInfo, but every failure, including a transport error in
            // onError, is reported through showSubmitError with the server msg or a fixed
            // fallback.
            override fun onNext(result: BaseResult<OrderDetailBean>?) {
                if (result != null && result!!.isResponseOk && result!!.data != null) {
                    this@OrderPresenterImpl.view?.showOrderInfo(result!!.data)
                }else if (result != null && !TextUtils.isEmpty(result.msg)){
                    this@OrderPresenterImpl.view?.showSubmitError(result.msg)
                }else{
                    this@OrderPresenterImpl.view?.showSubmitError("获取定单详情失败")
                }
            }

            override fun onError(e: ResponeThrowable) {
                if (!TextUtils.isEmpty(e.msg)) {
                    this@OrderPresenterImpl.view?.showSubmitError(e.msg)
                } else {
                    this@OrderPresenterImpl.view?.showSubmitError("获取定单详情失败")
                }
            }

        }, false,
        true
    )
    /**
     * The token is taken from CommonUtils and is sent even when it is empty.
     */
    fun getOrderDetail(orderId : String){
        var observable = ApiClient.getInstance().apiService.getOrderById(CommonUtils.getLoginToken(),orderId)
        ApiClient.getInstance().subscribeSimple(observable, orderDetailRequest)
    }
    /**
     * Unlike the order fetches, an OK response with an empty list counts as failure here and is
     * shown only as a notice.
     */
    val imageUploadRequest: ResultObserver<BaseResult<List<ImgUploadResultBean>>> =
        ResultObserver(activity,
            object : ObserverResultResponseListener<BaseResult<List<ImgUploadResultBean>>> {

                override fun onNext(result: BaseResult<List<ImgUploadResultBean>>?) {
                    if (result != null && result!!.isResponseOk && result!!.data != null && !result!!.data.isEmpty()) {
                        this@OrderPresenterImpl.view?.showImages(result.data)
                    }else if (result != null && !TextUtils.isEmpty(result.msg)){
                        this@OrderPresenterImpl.view?.showNotice(result.msg)
                    }else{
                        this@OrderPresenterImpl.view?.showNotice("图片上传失败")
                    }
                }

                override fun onError(e: ResponeThrowable) {
                    if (!TextUtils.isEmpty(e.msg)) {
                        this@OrderPresenterImpl.view?.showNotice(e.msg)
                    } else {
                        this@OrderPresenterImpl.view?.showNotice("图片上传失败")
                    }
                }

            },true,
            true)

    /**
     * Parts are passed unchanged; the outcome arrives through imageUploadRequest.
     */
    fun uploadImages(body :List<MultipartBody.Part>){
        var observable = ApiClient.getInstance().apiService.uploadImages(body)
        ApiClient.getInstance().subscribeSimple(observable, imageUploadRequest)
    }

    val orderCreateRequest:ProgressObserver<BaseResult<OrderDetailBean>> = ProgressObserver( activity,
        object : ObserverResponseListener<BaseResult<OrderDetailBean>> {

            // Four outcomes in order: OK with data opens the order detail; status "100" shows an
            // order status; a non-empty msg is a failure; anything else uses the fallback text.
            // Status "100" is tested only after the first check fails, so the data handed to
            // showOrderStatus may be null.
            override fun onNext(result: BaseResult<OrderDetailBean>?) {

                if (result != null && result.isResponseOk && result.data != null){
                    this@OrderPresenterImpl.view?.showOrderDetail(result.data)
                }else if (result != null && result.status =="100"){
                    this@OrderPresenterImpl.view?.showOrderStatus(result.data,result.msg)
                }else if (result != null && !TextUtils.isEmpty(result.msg)){
                    this@OrderPresenterImpl.view?.showFailure(result.msg)
                }else{
                    this@OrderPresenterImpl.view?.showFailure("订单创建失败")
                }
            }

            override fun onError(e: ResponeThrowable?) {
                if (e!=null && !TextUtils.isEmpty(e.msg)) {
                    this@OrderPresenterImpl.view?.showFailure(e.msg)
                } else {
                    this@OrderPresenterImpl.view?.showFailure("订单创建失败")
                }
            }
        }, true ,true
        )
    /**
     * The map is sent as given; the reply goes to orderCreateRequest.
     */
    fun submitOrder(parms: Map<String, Any>){
        var observable = ApiClient.getInstance().apiService.saveOrder(parms)
        ApiClient.getInstance().subscribeSimple(observable, orderCreateRequest)
    }

    /**
     * Registered last, so if setPresenter starts a request at once, every observer property is
     * already set rather than null.
     */
    init {
        this.view?.setPresenter(this)
    }
}
