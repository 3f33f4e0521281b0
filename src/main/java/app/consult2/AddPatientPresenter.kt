/*
 * Sends a save-patient request and passes the outcome to a PatientCarView. The constructor builds
 * one ProgressObserver that turns each response into either showPatientCar or showCarError, then
 * registers this presenter with the view. addPatient routes its request through ApiClient to that
 * single observer. stop cancels the observer's progress and drops the view, so later callbacks
 * reach nothing because every view call goes through view?.
 */
package app.consult2

import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver

import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.PatientInfoCarBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener

class AddPatientPresenter(tag: FragmentActivity, view : PatientCarView) : PatientCarPresenter {

    var activity: FragmentActivity = tag
    var view: PatientCarView? = view

    private var addPatientCall: ProgressObserver<BaseResult<PatientInfoCarBean>>

    init {

        this.addPatientCall = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<PatientInfoCarBean>>{

            override fun onNext(result: BaseResult<PatientInfoCarBean>?) {
                // Only an OK response with data counts as success; an OK response with null data,
                // a failed response with a message, and a failed or null response without one each
                // become an error.
                if (result!=null && result.isResponseOk()){
                    if (result.data != null){
                        this@AddPatientPresenter.view?.showPatientCar(result.data)
                    } else {
                        this@AddPatientPresenter.view?.showCarError("添加就诊人信息失败")
                    }
                } else if (result!=null && !TextUtils.isEmpty(result.msg)){
                    this@AddPatientPresenter.view?.showCarError(result.msg)
                } else {
                    this@AddPatientPresenter.view?.showCarError("添加就诊人信息失败")
                }
            }

            // A null throwable or an empty message falls back to the fixed failure text; otherwise
            // the throwable's own message is shown.
            override fun onError(throwable: ResponeThrowable?) {
                this@AddPatientPresenter.view?.showCarError(
                    if (!TextUtils.isEmpty(throwable?.msg)) throwable!!.msg else "添加就诊人信息失败")
            }

        }, false, true)
        this.view?.setPresenter(this)
    }

    fun addPatient(parms: Map<String, Any>) {
        ApiClient.getInstance()
            .subscribeSimple(
                ApiClient
                    .getInstance()
                    .getApiService()
                    .savePatient(parms), addPatientCall)
    }

    /**
     * The null check makes a second stop do nothing.
     */
    override fun stop() {
        if (view != null) {
            this.addPatientCall.onCancelProgress()
            this.view = null
        }
    }

}
