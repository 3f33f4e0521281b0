/*
 * Presenter for a screen that shows a medical card's admission record and changes the patient's
 * phone number, reporting to an AdmissionSubmitView. loadAdmission and updatePhone each hand an
 * ApiClient service call to their own ResultObserver field, whose listener picks one view callback
 * per reply. Load failures go to showError, while update outcomes go to showSubmitSuccess or
 * showMessage, so the view sees the two flows on separate channels. stop() cancels both observers
 * and drops the view, so replies that arrive later call nothing.
 */
package app.admission.contract

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.AdmissionBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class MedicalCardPresenterImpl(private val activity: FragmentActivity, view: AdmissionSubmitView) : AdmissionSubmitPresenter {
    var view: AdmissionSubmitView? = view
        private set
    private val admissionRequest = ResultObserver<BaseResult<AdmissionBean>>(activity,
            object : ObserverResultResponseListener<BaseResult<AdmissionBean>> {
                override fun onNext(result: BaseResult<AdmissionBean>?) {
                    // There is no special status branch here. Any reply that is not OK with data
                    // becomes an error, using the server's message when it is non-empty.
                    if (result != null && result.isResponseOk && result.data != null) {
                        this@MedicalCardPresenterImpl.view?.showAdmissionInfo(result.data)
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        this@MedicalCardPresenterImpl.view?.showError(result.msg)
                    } else {
                        this@MedicalCardPresenterImpl.view?.showError("")
                    }
                }

                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        this@MedicalCardPresenterImpl.view?.showError(throwable.msg)
                    } else {
                        this@MedicalCardPresenterImpl.view?.showError("")
                    }
                }
            },
            false, true)

    private val updateRequest = ResultObserver(activity,
            object : ObserverResultResponseListener<BaseResult<Any>> {
                override fun onNext(result: BaseResult<Any>?) {
                    // Success depends only on isResponseOk. The reply body is typed Any and is
                    // never read.
                    if (result != null && result.isResponseOk) {
                        this@MedicalCardPresenterImpl.view?.showSubmitSuccess()
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        this@MedicalCardPresenterImpl.view?.showMessage(result.msg)
                    } else {
                        // This fixed fallback text is used when the server sends no message.
                        // onError uses it too when the throwable is null or its msg is empty.
                        this@MedicalCardPresenterImpl.view?.showMessage("更新失败")
                    }
                }

                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                        this@MedicalCardPresenterImpl.view?.showMessage(throwable.msg)
                    } else {
                        this@MedicalCardPresenterImpl.view?.showMessage("更新失败")
                    }
                }
            },
            false, true)

    init {
        this.view?.setPresenter(this)
    }

    fun loadAdmission(medicalCardId: String) {
        ApiClient.getInstance().subscribeSimple(
                ApiClient.getInstance().apiService.getAdmission(medicalCardId, CommonUtils.getLoginToken()),
                admissionRequest)
    }

    fun updatePhone(patientSessionId: String, phone: String) {
        // The login token is read at call time, so each update carries whichever token is current
        // then.
        ApiClient.getInstance().subscribeSimple(
                ApiClient.getInstance().apiService.updatePatientPhone(patientSessionId, phone, CommonUtils.getLoginToken()),
                updateRequest)
    }

    override fun stop() {
        if (view != null) {
            admissionRequest.onCancelProgress()
            updateRequest.onCancelProgress()
            view = null
        }
    }

}
