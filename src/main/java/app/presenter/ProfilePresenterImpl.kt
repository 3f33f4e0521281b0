/*
 * Backs an AuthView with two requests. submitProfile sends params to apiService.saveMedicalCard
 * through saveRequest, and updateProfile sends them to apiService.modifyPassword through
 * updateRequest. Both observers treat a null result, a failed isResponseOk or null data as
 * failure. In that case they show the server msg when it is non-empty, otherwise a resource
 * string. They differ in where output goes: saveRequest uses showResult and showError, while
 * updateRequest uses showUserInfo and showNotice.
 */
package app.presenter

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class ProfilePresenterImpl(
    tag:FragmentActivity,
    view: AuthView
) : ProfilePresenter2 {
    private var view : AuthView? = null
    private var saveRequest: ResultObserver<BaseResult<Any>?>
    private var updateRequest: ResultObserver<BaseResult<Any>?>

    init {
        this.view = view
        saveRequest = ResultObserver(tag,
            object : ObserverResultResponseListener<BaseResult<Any>?> {
                override fun onNext(result: BaseResult<Any>?) {
                    if (result==null||!result.isResponseOk()|| result.data==null){
                        if (result!=null&&!TextUtils.isEmpty(result.msg)){
                            this@ProfilePresenterImpl.view?.showError(result.msg)
                        }else{
                            // The fallback for a failed save is the self_create_faild string.
                            this@ProfilePresenterImpl.view?.showError(tag.resources.getString(R.string.self_create_faild))
                        }
                        return
                    }
                    this@ProfilePresenterImpl.view?.showResult(result.data)
                }

                override fun onError(throwable: ResponeThrowable) {
                    if (!TextUtils.isEmpty(throwable.msg)){
                        this@ProfilePresenterImpl.view?.showError(throwable.msg)
                    }else{
                        this@ProfilePresenterImpl.view?.showError(tag.resources.getString(R.string.self_create_faild))
                    }
                }

            },true,true)
        updateRequest = ResultObserver(tag,
            object : ObserverResultResponseListener<BaseResult<Any>?> {
                override fun onNext(result: BaseResult<Any>?) {
                    if (result==null||!result.isResponseOk()|| result.data==null){
                        if (result!=null&&!TextUtils.isEmpty(result.msg)){
                            this@ProfilePresenterImpl.view?.showNotice(result.msg)
                        }else{
                            // The fallback for a failed update is the modify_pwd_faild string,
                            // shown through showNotice rather than showError.
                            this@ProfilePresenterImpl.view?.showNotice(tag.resources.getString(R.string.modify_pwd_faild))
                        }
                        return
                    }
                    this@ProfilePresenterImpl.view?.showUserInfo(result.data)
                }

                // The throwable is declared non-null, so only its msg is checked before falling
                // back.
                override fun onError(throwable: ResponeThrowable) {
                    if (!TextUtils.isEmpty(throwable.msg)){
                        this@ProfilePresenterImpl.view?.showNotice(throwable.msg)
                    }else{
                        this@ProfilePresenterImpl.view?.showNotice(tag.resources.getString(R.string.modify_pwd_faild))
                    }
                }

            },true,true)
        // Runs after both observers exist, so the view never gets a half-built presenter.
        this.view?.setPresenter(this)
    }

    override fun submitProfile(params: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.saveMedicalCard(params),saveRequest)
    }

    override fun updateProfile(params: Map<String, Any?>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.modifyPassword(params as Map<String, String>),updateRequest)
    }

    /**
     * Unlike the other presenters here, both observers get onCancelProgress on every call, even
     * when the view is already null. Only the clearing of the view is guarded.
     */
    override fun stop() {
        saveRequest?.onCancelProgress()
        updateRequest?.onCancelProgress()
        if (view!=null){
            view = null
        }
    }
}
