/*
 * Presenter that fetches a medical card's admission record and a status flag from the ApiClient
 * service and pushes each reply to an AdmissionQueryView. Each fetch method subscribes the service
 * call to one long-lived ResultObserver field, and that observer's listener sorts the reply into a
 * single view callback. The view gets this presenter during construction and is dropped by stop().
 * After that, late replies reach no view, because every callback goes through the nullable view
 * property.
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

class AdmissionPresenterImpl(private val activity: FragmentActivity, view: AdmissionQueryView) : AdmissionListPresenter {
    /**
     * Anyone can read this, but only stop() clears it. The observers read it when a reply arrives
     * rather than capturing the constructor argument, which is what lets stop() silence them.
     */
    var view: AdmissionQueryView? = view
        private set

    private val admissionRequest = ResultObserver<BaseResult<AdmissionBean>>(activity, object : ObserverResultResponseListener<BaseResult<AdmissionBean>> {
        override fun onNext(result: BaseResult<AdmissionBean>?) {
            // The branches are tried in order. An OK reply with data wins, so a status of "100" is
            // only checked when the first test fails, and data may then be null.
            if (result != null && result.isResponseOk && result.data != null) {
                this@AdmissionPresenterImpl.view?.showAdmissionInfo(result.data)
            } else if (result != null && TextUtils.equals(result.status, "100")) {
                this@AdmissionPresenterImpl.view?.showAdmissionResult(result.msg, result.data)
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                this@AdmissionPresenterImpl.view?.showError(result.msg)
            } else {
                this@AdmissionPresenterImpl.view?.showError("")
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                this@AdmissionPresenterImpl.view?.showError(throwable.msg)
            } else {
                this@AdmissionPresenterImpl.view?.showError("")
            }
        }
    }, false, true)

    private val statusRequest = ResultObserver<BaseResult<Boolean>>(activity, object : ObserverResultResponseListener<BaseResult<Boolean>> {
        override fun onNext(result: BaseResult<Boolean>?) {
            if (result != null && result.isResponseOk && result.data != null) {
                // The Boolean from the status call goes straight to showProgress. Any failed
                // reply, reply without data or error ends in showProgress(false), whether or not
                // it carries a message.
                this@AdmissionPresenterImpl.view?.showProgress(result.data)
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                this@AdmissionPresenterImpl.view?.showProgress(false)
            } else {
                this@AdmissionPresenterImpl.view?.showProgress(false)
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                this@AdmissionPresenterImpl.view?.showProgress(false)
            } else {
                this@AdmissionPresenterImpl.view?.showProgress(false)
            }
        }
    }, false, true)

    init {
        this.view?.setPresenter(this)
    }

    fun checkStatus() {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getRedDotStatus(CommonUtils.getLoginToken()), statusRequest)
    }

    fun loadAdmission(medicalCardId: String) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getAdmission(medicalCardId, CommonUtils.getLoginToken()), admissionRequest)
    }

    override fun stop() {
        // This null check makes stop() act once: a second call finds view already null and cancels
        // nothing.
        if (view != null) {
            admissionRequest.onCancelProgress()
            statusRequest.onCancelProgress()
            view = null
        }
    }
}
