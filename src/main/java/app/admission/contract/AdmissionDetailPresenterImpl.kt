/*
 * Fetches and submits a single hospital admission for an AdmissionCarView: loadAdmissionDetail
 * queries one AdmissionCarItem and submitAdmission posts the registration. Each method passes its
 * request to ApiClient with its own long-lived ResultObserver field. Both observers report through
 * getView(), so nothing is shown once the view is gone. The constructor registers this presenter
 * with the view, and stop() cancels both observers' progress and clears the view.
 */
package app.admission.contract

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.AdmissionCarItem
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

/**
 * Admission 入院办理(Detail) Presenter 实现。
 *
 * 承载方法：loadAdmissionDetail / submitAdmission。
 */
class AdmissionDetailPresenterImpl(activity: FragmentActivity, view: AdmissionCarView) : AdmissionCarPresenter {

    private var activity: FragmentActivity = activity
    /**
     * Nullable so that stop() can detach it; the callbacks read it through getView().
     */
    private var view: AdmissionCarView? = view

    // 详情查询回调
    private val detailObserver = ResultObserver<BaseResult<AdmissionCarItem>>(activity,
        object : ObserverResultResponseListener<BaseResult<AdmissionCarItem>> {
            // Uses the exception's message if it is non-empty, otherwise a fixed failure text.
            override fun onError(e: ResponeThrowable?) {
                if (e != null && !TextUtils.isEmpty(e.msg)) {
                    getView()?.showCarWarning(e.msg)
                } else {
                    getView()?.showCarWarning("获取详情失败")
                }
            }

            override fun onNext(result: BaseResult<AdmissionCarItem>?) {
                // An ok result passes data to showCarItem without checking it for null; a failed
                // result with a message shows that message as a warning.
                if (result != null && result.isResponseOk()) {
                    getView()?.showCarItem(result.data)
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    getView()?.showCarWarning(result.msg)
                } else {
                    getView()?.showCarWarning("获取详情失败")
                }
            }
        }, true, false)

    // 提交回调
    private val submitObserver = ResultObserver<BaseResult<Any>>(activity,
        object : ObserverResultResponseListener<BaseResult<Any>> {
            // Errors and failed submissions both go to showCarMessage, using the server message
            // when present.
            override fun onError(e: ResponeThrowable?) {
                if (e != null && !TextUtils.isEmpty(e.msg)) {
                    getView()?.showCarMessage(e.msg)
                } else {
                    getView()?.showCarMessage("获取详情失败")
                }
            }

            override fun onNext(result: BaseResult<Any>?) {
                if (result != null && result.isResponseOk()) {
                    getView()?.showCarError("提交成功")
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    getView()?.showCarMessage(result.msg)
                } else {
                    getView()?.showCarMessage("获取详情失败")
                }
            }
        }, true, false)

    init {
        this.view?.setPresenter(this)
    }


    /**
     * submitAdmission(入院登记).
     */
    fun submitAdmission(parms: Map<String, Any?>) {
        // Both submitAdmission and loadAdmissionDetail take the same request map shape; the map is
        // passed through to the API unchanged.
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.applyHospitalized(parms as Map<String, Any>),
            submitObserver
        )
    }

    /**
     * loadAdmissionDetail(详情).
     */
    fun loadAdmissionDetail(parms: Map<String, Any?>) {
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getHospitalizedById(parms as Map<String, Any>),
            detailObserver
        )
    }


    fun getView(): AdmissionCarView? {
        return view
    }

    /**
     * Guarded by the view check, so a repeated stop() call cancels nothing further.
     */
    override fun stop() {
        if (this.view != null) {
            detailObserver.onCancelProgress()
            submitObserver.onCancelProgress()
            view = null
        }
    }
}
