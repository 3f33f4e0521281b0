/*
 * Uploads an ID card image for recognition and submits real-name certification, turning each
 * server reply into a call on IdCardView. Each request has one ResultObserver, built once in init
 * and reused for every call, so replies to repeated uploads all go to the same handler. The view
 * is held as a nullable field and every callback reaches it through a null-safe call. Because stop
 * clears that field, replies that arrive after stop reach nobody. When the server gives no
 * message, failures fall back to a fixed text.
 */
package app.presenter

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.IdCardResult
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class IdCardPresenterImpl(tag: FragmentActivity, view: IdCardView) : IdCardPresenter {

    var view: IdCardView?

    var activity: FragmentActivity

    //上传身份证图片
    private var idCardObserver: ResultObserver<BaseResult<IdCardResult>>

    //提交实名认证
    private var realNameObserver: ResultObserver<BaseResult<Any>>

    init {
        this.view = view
        this.activity = tag

        // A null or not-ok upload result shows the server message, or the fallback if there is
        // none. An ok result with data shows that data. An ok result without data is also treated
        // as an error: for example, ok with null data and an empty msg shows the fallback.
        idCardObserver = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<IdCardResult>> {
            override fun onNext(result: BaseResult<IdCardResult>?) {
                if (result == null || !result.isResponseOk) {
                    if (result == null || TextUtils.isEmpty(result.msg)) {
                        this@IdCardPresenterImpl.view?.showUploadError("图片上传失败")
                    } else {
                        this@IdCardPresenterImpl.view?.showUploadError(result.msg)
                    }
                } else if (result.data != null) {
                    this@IdCardPresenterImpl.view?.showIdCardInfo(result.data)
                } else if (result.msg.isNullOrEmpty()) {
                    this@IdCardPresenterImpl.view?.showUploadError("图片上传失败")
                } else {
                    this@IdCardPresenterImpl.view?.showUploadError(result.msg)
                }
            }

            override fun onError(e: ResponeThrowable) {
                if (!TextUtils.isEmpty(e.msg)) {
                    this@IdCardPresenterImpl.view?.showUploadError(e.msg)
                } else {
                    this@IdCardPresenterImpl.view?.showUploadError("图片上传失败")
                }
            }

        }, false, true)


        realNameObserver = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<Any>> {
            override fun onNext(result: BaseResult<Any>?) {
                this@IdCardPresenterImpl.view?.run {
                    if (result == null || !result.isResponseOk) {
                        if (result != null && !TextUtils.isEmpty(result.msg)) {
                            showRealNameError(result.msg)
                        } else {
                            showRealNameError("实名认证失败")
                        }
                        // Since run is inline, this return leaves onNext, so showRealNameSuccess
                        // is skipped on failure.
                        return
                    }
                    showRealNameSuccess()
                }
            }

            override fun onError(throwable: ResponeThrowable?) {
                this@IdCardPresenterImpl.view?.run {
                    if (throwable == null || TextUtils.isEmpty(throwable.msg)) {
                        showRealNameError("实名认证失败")
                    } else {
                        showRealNameError(throwable.msg)
                    }
                }
            }


        }, true, true)

        // The presenter is handed over last, so both observers already exist when the view can
        // first issue requests.
        this.view?.setPresenter(this)
    }

    fun uploadIdCardImage(body: MultipartBody.Part) {
        // A second text part with the value front is sent alongside the image part.
        val desc = RequestBody.create(MediaType.parse("text/plain"), "front")
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.recognizeIdCard(body, desc), idCardObserver)
    }

    fun submitRealNameAuth(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.certifyMedicalCard(parms), realNameObserver)
    }

    /**
     * Guarded by the view, so a second stop does nothing.
     */
    override fun stop() {
        if (view != null) {
            idCardObserver.onCancelProgress()
            realNameObserver.onCancelProgress()
            view = null
        }
    }
}
