/*
 * Fetches medical cards and a patient list, deletes patients and saves patient records through
 * ApiClient, reporting each outcome to a PatientInfoView. Each request method builds or forwards
 * its parameters, calls one apiService method and subscribes one of four ResultObserver fields.
 * These fields are created in init and reused on every call. Every listener logs, then checks the
 * nullable view before each call, so a response that arrives after stop() has nulled the view only
 * leaves a log line. Errors fall back to fixed texts when no message is supplied.
 */
package app.presenter

import android.text.TextUtils
import android.util.Log

import androidx.fragment.app.FragmentActivity

import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver

import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.bean.PatientInfoCarBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class PatientCardPresenter(activity: FragmentActivity, view: PatientInfoView) : PatientInfoPresenter {
    var activity = activity
    /**
     * Shared by all four listeners; stop() sets it to null, and every listener tests it before
     * each view call.
     */
    var view: PatientInfoView? = view
    var mediaCardCallback: ResultObserver<BaseResult<List<MediaCardBean>>>
    var patientListCallback: ResultObserver<BaseResult<List<PatientInfoCarBean>>>
    /**
     * Typed BaseResult<Any> because the delete response's data is never read.
     */
    var deletePatientCallback: ResultObserver<BaseResult<Any>>
    var patientInfoCallback: ResultObserver<BaseResult<PatientInfoCarBean>>
    init {
        mediaCardCallback = ResultObserver( activity, object : ObserverResultResponseListener<BaseResult<List<MediaCardBean>>>{
            override fun onError( throwable:  ResponeThrowable?) {
                // All four listeners log with this same tag and the same onError/onNext text, so a
                // log line does not show which request produced it.
                Log.d("MeidaCardPresenter", "onError")
                if ( throwable == null ||TextUtils.isEmpty(throwable.msg)) {
                    if (this@PatientCardPresenter.view != null) {
                        this@PatientCardPresenter.view!!.showMessage("未获取到就诊卡信息")
                    }
                } else {
                    if (this@PatientCardPresenter.view != null) {
                        this@PatientCardPresenter.view!!.showMessage(throwable.msg)
                    }
                }
            }

            override fun onNext( result: BaseResult<List<MediaCardBean>>?) {
                Log.d("MeidaCardPresenter", "onNext")
                // Only an OK response with a non-null, non-empty list reaches showMediaCards.
                if( null != result && result.isResponseOk() && result.data !== null && !result.data.isEmpty()){
                    if (this@PatientCardPresenter.view != null) {
                        this@PatientCardPresenter.view!!.showMediaCards(result.data)
                    }
                } else {
                    // 请求成功但无数据时显示默认提示
                    if (null !=  result && !result.isResponseOk() && !TextUtils.isEmpty(result.msg)) {
                        if (this@PatientCardPresenter.view != null) {
                            this@PatientCardPresenter.view!!.showMessage(result.msg)
                        }
                    } else {
                        if (this@PatientCardPresenter.view != null) {
                            this@PatientCardPresenter.view!!.showMessage("未获取到就诊卡信息")
                        }
                    }
                }
            }

        }, true, true)

        // Every outcome of the patient-list request, including transport errors, is reported
        // through showUnbindError, except the success path.
        patientListCallback = ResultObserver( activity, object : ObserverResultResponseListener<BaseResult<List<PatientInfoCarBean>>> {
            override fun onError( throwable:  ResponeThrowable?) {
                Log.d("MeidaCardPresenter", "onError")
                if ( throwable == null ||TextUtils.isEmpty(throwable.msg)) {
                    if (this@PatientCardPresenter.view != null) {
                        this@PatientCardPresenter.view!!.showUnbindError("未获取到就诊人信息")
                    }
                } else {
                    if (this@PatientCardPresenter.view != null) {
                        this@PatientCardPresenter.view!!.showUnbindError(throwable.msg)
                    }
                }
            }

            override fun onNext( result: BaseResult<List<PatientInfoCarBean>>?) {
                Log.d("MeidaCardPresenter", "onNext")
                if( null != result && result.isResponseOk() && result.data !== null && !result.data.isEmpty()){
                    if (this@PatientCardPresenter.view != null) {
                        this@PatientCardPresenter.view!!.showPatientInfoList(result.data)
                    }
                } else {
                    // 请求成功但无数据时显示默认提示
                    if (null !=  result && !result.isResponseOk() && !TextUtils.isEmpty(result.msg)) {
                        if (this@PatientCardPresenter.view != null) {
                            this@PatientCardPresenter.view!!.showUnbindError(result.msg)
                        }
                    } else {
                        if (this@PatientCardPresenter.view != null) {
                            this@PatientCardPresenter.view!!.showUnbindError("未获取到就诊人信息")
                        }
                    }
                }
            }

        }, true, true)

        // Delete failures go to showBindError, using the fixed delete-failure text when neither
        // the throwable nor the result carries a message.
        deletePatientCallback = ResultObserver( activity, object : ObserverResultResponseListener<BaseResult<Any>> {
            override fun onError( throwable:  ResponeThrowable?) {
                Log.d("MeidaCardPresenter", "onError")
                if ( throwable == null ||TextUtils.isEmpty(throwable.msg)) {
                    if (this@PatientCardPresenter.view != null) {
                        this@PatientCardPresenter.view!!.showBindError("删除就诊人失败")
                    }
                } else {
                    if (this@PatientCardPresenter.view != null) {
                        this@PatientCardPresenter.view!!.showBindError(throwable.msg)
                    }
                }
            }

            override fun onNext( result: BaseResult<Any>?) {
                Log.d("MeidaCardPresenter", "onNext")
                // Any OK response counts as success and calls only hideLoading; data is never
                // read.
                if( null != result && result.isResponseOk() ){
                    if (this@PatientCardPresenter.view != null) {
                        this@PatientCardPresenter.view!!.hideLoading()
                    }
                } else {
                    if (null !=  result && !TextUtils.isEmpty(result.msg)) {
                        if (this@PatientCardPresenter.view != null) {
                            this@PatientCardPresenter.view!!.showBindError(result.msg)
                        }
                    } else {
                        if (this@PatientCardPresenter.view != null) {
                            this@PatientCardPresenter.view!!.showBindError( "删除就诊人失败")
                        }
                    }
                }
            }

        }, true, true)

        // Receives the result of savePatientRecord; on success it shows the record the server
        // returns.
        patientInfoCallback = ResultObserver( activity, object : ObserverResultResponseListener<BaseResult<PatientInfoCarBean>> {

            override fun onError(throwable: ResponeThrowable?) {
                Log.d("MeidaCardPresenter", "onError")
                if(throwable == null || TextUtils.isEmpty(throwable.msg)) {
                    if (this@PatientCardPresenter.view !=null) {
                        this@PatientCardPresenter.view!!.showError("获取就诊人失败")
                    }
                } else {
                    if (this@PatientCardPresenter.view !=null) {
                        this@PatientCardPresenter.view!!.showError(throwable.msg)
                    }
                }
            }

            override fun onNext(result: BaseResult<PatientInfoCarBean>?) {
                Log.d("MeidaCardPresenter", "onNext")
                // Unlike the list callbacks, an OK response needs only non-null data. A non-OK or
                // null-data response with a non-empty msg shows that msg through showError.
                if(null != result && result.isResponseOk() && result.data !=null) {
                    if (this@PatientCardPresenter.view!=null) {
                        this@PatientCardPresenter.view!!.showPatientInfo(result.data)
                    }
                } else {
                    if (null != result && !TextUtils.isEmpty(result.msg)) {
                        if (this@PatientCardPresenter.view!= null){
                            this@PatientCardPresenter.view!!.showError(result.msg)
                        }
                    } else {
                        if (this@PatientCardPresenter.view!=null) {
                            this@PatientCardPresenter.view!!.showError("获取就诊人失败")
                        }

                    }
                }
            }

        }, true, true)

        view?.setPresenter( this)
    }
    /**
     * token is always sent, and patientsId is added only when non-empty. For example,
     * deletePatient("", "t") sends just {token=t}.
     */
    fun deletePatient(patientsId: String, token: String) {
        var params = mutableMapOf<String, Any>("token" to token)
        if(!TextUtils.isEmpty(patientsId)){
            params.put("patientsId", patientsId)
        }
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.deletePatient(params),
                this.deletePatientCallback)
    }

    /**
     * Sends the token directly, not in a parameter map; results go to mediaCardCallback.
     */
    fun loadMediaCards(token: String) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.findMedicalCards(token),
                this.mediaCardCallback)
    }

    /**
     * Same map rule as deletePatient: an empty motherId is left out, so the request then carries
     * only the token.
     */
    fun loadPatientsByMother(motherId: String, token: String) {
        var params = mutableMapOf<String, Any>("token" to token)
        if(!TextUtils.isEmpty(motherId)){
            params.put("motherId", motherId)
        }
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getPatientsList(params),
                this.patientListCallback)
    }

    /**
     * The map is forwarded as is; the saved record comes back through patientInfoCallback.
     */
    fun savePatientRecord(params: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.savePatientRecord(params),
                this.patientInfoCallback)

    }

    override fun stop() {
        // Only mediaCardCallback gets onCancelProgress; the other three callbacks are silenced
        // only through the nulled view. The view check makes a repeated stop() a no-op.
        if (view != null) {
            mediaCardCallback?.onCancelProgress()
            view = null
        }
    }
}
