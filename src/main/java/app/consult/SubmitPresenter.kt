/*
 * Submits a question form and uploads images through ApiClient, reporting each outcome to an
 * ImageUploadView. Each request type has its own observer: formSubscriber serves submitForm, and
 * imageSubscriber serves uploadImages. Each observer's listener sends success to one view method
 * and failure to another, using the server message when present or else a fixed fallback text.
 * init registers the presenter with the view, and stop cancels both observers' progress and clears
 * the view.
 */
package app.consult

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.ImgUploadResultBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener
import okhttp3.MultipartBody

class SubmitPresenter(activity:FragmentActivity,view:ImageUploadView): ImageUploadPresenter {
    var activity:FragmentActivity=activity
    var view:ImageUploadView?=view
    private var formSubscriber: ProgressObserver<BaseResult<Any>> = ProgressObserver<BaseResult<Any>>(activity,object : ObserverResponseListener<BaseResult<Any>>{
        override fun onNext(t: BaseResult<Any>?) {
            // Form success depends only on the ok status; any data in the body is ignored.
            if (t!=null && t?.isResponseOk()!!){
                this@SubmitPresenter.view?.onUploadFinished()
            }else{
                if (t!=null && !TextUtils.isEmpty(t.msg)){
                    this@SubmitPresenter.view?.showUploadError(t.msg!!)
                }else{
                    this@SubmitPresenter.view?.showUploadError("提交失败")
                }
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if (e!=null && !TextUtils.isEmpty(e?.msg)){
                this@SubmitPresenter.view?.showUploadError(e.msg)
            }else{
                this@SubmitPresenter.view?.showUploadError("提交失败")
            }
        }
    }, true, true)

    /**
     * The parameters are sent exactly as the caller built them; nothing is added here.
     */
    fun submitForm(parms:Map<String,Any>){
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.submitFreeClinicQuestion(parms),formSubscriber)
    }


    private var imageSubscriber: ResultObserver<BaseResult<List<ImgUploadResultBean>>> = ResultObserver<BaseResult<List<ImgUploadResultBean>>>(activity,object : ObserverResultResponseListener<BaseResult<List<ImgUploadResultBean>>>{
        override fun onNext(t: BaseResult<List<ImgUploadResultBean>>?) {
            // An ok response with a null or empty image list is treated as a failure and reported
            // through showUploadFailure.
            if (t!=null && t?.isResponseOk()!! && t?.data!=null && t?.data?.size!!>0){
                this@SubmitPresenter.view?.showUploadedImages(t?.data!!)
            }else{
                if (t!=null && !TextUtils.isEmpty(t.msg)){
                    this@SubmitPresenter.view?.showUploadFailure(t.msg!!)
                }else{
                    this@SubmitPresenter.view?.showUploadFailure("图片上传失败")
                }
            }
        }

        // Unlike the form listener, this error parameter is non-null, so only its message is
        // checked.
        override fun onError(e: ResponeThrowable) {
            if (!TextUtils.isEmpty(e.msg)){
                this@SubmitPresenter.view?.showUploadFailure(e.msg!!)
            }else{
                this@SubmitPresenter.view?.showUploadFailure("图片上传失败")
            }
        }
    }, true, true)

    init {
        activity.let {
            this.view?.setPresenter(this)
        }
    }

    fun uploadImages(parms:List<MultipartBody.Part>){
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.uploadImages(parms),imageSubscriber)
    }
    /**
     * Both observers are cancelled whether or not a request is in flight, and this runs only while
     * the view is still set.
     */
    override fun stop() {
        view?.let {
            imageSubscriber.onCancelProgress()
            formSubscriber.onCancelProgress()
            view = null
        }
    }
}
