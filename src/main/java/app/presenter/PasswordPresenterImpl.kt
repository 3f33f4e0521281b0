/*
 * Checks a medical card password for a PasswordView. checkPassword sends the token, card id and
 * password to apiService.checkMedicalCardPassword. The single ResultObserver built in init maps
 * the reply to showResult or showError. The activity is not kept as a field; the listener captures
 * it only to read a fallback message from resources.
 */
package app.presenter

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class PasswordPresenterImpl(
    tag: FragmentActivity,
    view: PasswordView
) : PasswordPresenter {

    private var view : PasswordView? = null
    private var request: ResultObserver<BaseResult<Any>?>
    init {
        this.view = view
        request = ResultObserver(tag,
            object : ObserverResultResponseListener<BaseResult<Any>?> {
                override fun onNext(result: BaseResult<Any>?) {
                    // Success needs a non-null result, a passing isResponseOk and non-null data.
                    // Anything else shows the server msg when it is non-empty, otherwise the
                    // input_passwd_error string.
                    if (result==null || !result.isResponseOk() || result.data==null){
                        if (result!=null&&!TextUtils.isEmpty(result.msg)){
                            this@PasswordPresenterImpl.view?.showError(result.msg)
                        }else{
                            this@PasswordPresenterImpl.view?.showError(tag.resources.getString(R.string.input_passwd_error))
                        }
                        return
                    }
                    this@PasswordPresenterImpl.view?.showResult(result.data)
                }

                // The throwable is declared non-null, so only its msg is checked.
                override fun onError(throwable: ResponeThrowable) {
                    if (!TextUtils.isEmpty(throwable.msg)){
                        this@PasswordPresenterImpl.view?.showError(throwable.msg)
                    }else{
                        this@PasswordPresenterImpl.view?.showError(tag.resources.getString(R.string.input_passwd_error))
                    }
                }

            },true,true)
        this.view?.setPresenter(this)
    }

    /** Checks the card's password; a match reaches showResult, a mismatch showError. */
    fun checkPassword(medicalCardId: String, password: String) {
        // The login token is read from CommonUtils on each call, not when the presenter is built.
        // Callers must hold the concrete type, because PasswordPresenter declares no
        // checkPassword.
        val params = mutableMapOf<String, Any>("token" to CommonUtils.getLoginToken(), "medicalCardId" to medicalCardId, "password" to password)
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.checkMedicalCardPassword(params), request)
    }
    override fun stop() {
        if (view!=null){
            request?.onCancelProgress()
            view = null
        }

    }
}
