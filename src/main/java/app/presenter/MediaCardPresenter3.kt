/*
 * Turns network replies for a screen into calls on a HomeView2: each public load or save method
 * builds one request from ApiClient's apiService and subscribes it with a matching observer field.
 * Every observer field is created once with the activity and reused for every later call of its
 * method. Its listener maps the reply to view calls, in several cases in the same order: usable
 * data is shown, otherwise the server's msg, otherwise a fixed fallback text. The view is held
 * until stop(), which drops it and cancels every observer's progress; any reply arriving
 * afterwards finds getView() null and reaches no view method.
 */
package app.presenter

import android.text.TextUtils
import android.util.Log

import androidx.fragment.app.FragmentActivity

import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver
import app.util.CommonUtils

import com.dalveren.hxhapp.base.BaseListResult
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.ADbean
import com.dalveren.hxhapp.bean.DocSchoolItemBean
import com.dalveren.hxhapp.bean.FreeClinicItemBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.CyleViaBean
import com.dalveren.hxhapp.bean.docInfoBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

/**
 * Implements SettingsPresenter against a HomeView2; the activity is handed to every observer at
 * construction, and the view is registered with this presenter in init.
 */
internal class MediaCardPresenter3(private var activity: FragmentActivity, view: HomeView2) : SettingsPresenter {
    // cleared in stop(), so callbacks arriving later are ignored
    private var view: HomeView2? = view

    /**
     * for doc list request
     */
    private val doctorRequest = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<BaseListResult<docInfoBean>>> {
        override fun onNext(result: BaseResult<BaseListResult<docInfoBean>>?) {
            // Success needs both a non-null result and isResponseOk(); an ok reply whose list is
            // null or empty still counts as a miss, so an ok reply with zero doctors shows the
            // fallback text and never reaches showDoctorInfos.
            if (result != null && result.isResponseOk()) {
                val model = result.data
                if (model != null && model.list != null && !model.list.isEmpty()) {
                    getView()?.showDoctorInfos(model.list)
                } else {
                    getView()?.showMessageError("未获医生信息")
                }
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                getView()?.showMessageError(result.msg)
            } else {
                getView()?.showMessageError("未获医生信息")
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                // The !! cannot throw here, because TextUtils.isEmpty returned false, which rules
                // out a null msg.
                getView()?.showMessageError(throwable.msg!!)
            } else {
                getView()?.showMessageError("未获医生信息")
            }
        }
    }, false, true)

    /**
     * for consult list request
     */
    private val consultRequest = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<BaseListResult<CyleViaBean>>> {
        // Same three-way mapping as the doctor listener, but every outcome, transport errors
        // included, goes to showLoadError.
        override fun onNext(result: BaseResult<BaseListResult<CyleViaBean>>?) {
            if (result != null && result.isResponseOk()) {
                val model = result.data
                if (model != null && model.list != null && !model.list.isEmpty()) {
                    getView()?.showQuickConsults(model.list)
                } else {
                    getView()?.showLoadError("暂无问诊信息")
                }
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                getView()?.showLoadError(result.msg)
            } else {
                getView()?.showLoadError("暂无问诊信息")
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                getView()?.showLoadError(throwable.msg!!)
            } else {
                getView()?.showLoadError("暂无问诊信息")
            }
        }
    }, false, true)

    /**
     * for doc school course list request
     */
    private val schoolRequest = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<List<DocSchoolItemBean>>> {
        override fun onNext(result: BaseResult<List<DocSchoolItemBean>>?) {
            if (result != null && result.isResponseOk()) {
                // The body is the list itself, so only result.data is checked for null or empty
                // before showDocSchools; every miss is reported through showWarning.
                if (result.data != null && !result.data.isEmpty()) {
                    getView()?.showDocSchools(result.data)
                } else {
                    getView()?.showWarning("未获取到课程信息")
                }
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                getView()?.showWarning(result.msg)
            } else {
                getView()?.showWarning("未获取到课程信息")
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                getView()?.showWarning(throwable.msg!!)
            } else {
                getView()?.showWarning("未获取到课程信息")
            }
        }
    }, false, true)

    /**
     * for create consult order request
     */
    private val orderRequest = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<OrderDetailBean>> {
        override fun onNext(result: BaseResult<OrderDetailBean>?) {
            // Branch order matters: an ok reply with data wins first; otherwise a status of "100"
            // routes to showOrderDetail with whatever data and msg came back, so data may be null
            // on that path.
            if (result != null && result.isResponseOk() && result.data != null) {
                getView()?.showOrderStatus(result.data)
            } else if (result != null && result.status == "100") {
                getView()?.showOrderDetail(result.data, result.msg)
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                getView()?.showOrderError(result.msg)
            } else {
                getView()?.showOrderError("订单创建失败")
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                getView()?.showOrderError(throwable.msg!!)
            } else {
                getView()?.showOrderError("订单创建失败")
            }
        }
    }, true, true)

    /**
     * for save request
     */
    private val saveRequest = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<Any>> {
        override fun onNext(result: BaseResult<Any>?) {
            // Only isResponseOk() and msg are read; the data of a save reply is never inspected.
            if (result != null && result.isResponseOk()) {
                getView()?.showLoading()
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                getView()?.showFailure(result.msg!!)
            } else {
                getView()?.showFailure("保存失败")
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                getView()?.showFailure(throwable.msg!!)
            } else {
                getView()?.showFailure("保存失败")
            }
        }
    }, true, true)

    /**
     * for ad request
     */
    private val adRequest = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<List<ADbean>>> {
        override fun onNext(result: BaseResult<List<ADbean>>?) {
            // Ads are shown only for an ok, non-empty list; every other outcome, a server msg and
            // onError included, just calls hideProgress, so a failed ad load shows no message.
            if (result != null && result.isResponseOk()) {
                if (result.data != null && !result.data.isEmpty()) {
                    getView()?.showAds(result.data)
                } else {
                    getView()?.hideProgress()
                }
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                getView()?.hideProgress()
            } else {
                getView()?.hideProgress()
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            getView()?.hideProgress()
        }
    }, false, true)

    /**
     * for free clinic list request
     */
    private val recordRequest = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<List<FreeClinicItemBean>>> {
        override fun onError(throwable: ResponeThrowable?) {
            Log.d("MeidaCardPresenter", "onError")
            // An error with a non-empty msg shows that text through showTip, otherwise the fixed
            // fallback; empty lists end in showTip as well.
            if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                getView()?.showTip(throwable.msg)
            } else {
                getView()?.showTip("暂无数据")
            }
        }

        override fun onNext(result: BaseResult<List<FreeClinicItemBean>>?) {
            Log.d("MeidaCardPresenter", "onNext")
            if (result != null && result.isResponseOk()) {
                if (result.data != null && !result.data.isEmpty()) {
                    getView()?.showFreeClinics(result.data)
                } else {
                    getView()?.showTip("暂无数据")
                }
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                getView()?.showTip(result.msg)
            } else {
                getView()?.showTip("暂无数据")
            }
        }
    }, false, true)

    /**
     * for question request
     */
    private val questionRequest = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<Any>> {
        override fun onNext(result: BaseResult<Any>?) {
            if (result != null && result.isResponseOk()) {
                // Unlike the list listeners, any non-null data counts as success and calls
                // showEmptyState; the body's content and type are not examined.
                if (result.data != null) {
                    getView()?.showEmptyState()
                } else {
                    getView()?.showToast("")
                }
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                getView()?.showToast(result.msg)
            } else {
                getView()?.showToast("")
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            Log.d("MeidaCardPresenter", "onError")
            if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                getView()?.showToast(throwable.msg)
            } else {
                getView()?.showToast("")
            }
        }
    }, false, true)


    init {
        // Runs after all observer fields are initialized, because initializers and init blocks run
        // in declaration order, so the view can call back into this presenter at once.
        this.view?.setPresenter(this)
    }

    /**
     * for question request
     *
     * @param questionId the question id
     */
    override fun requestQuestion(questionId: String) {
        // The login token is read from CommonUtils at call time, so each call sends whatever token
        // is current then.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getIgnoredQuickInterrogation(questionId, CommonUtils.getLoginToken()), questionRequest)
    }

    /**
     * for create consult order request
     *
     * @param parms the consult parms
     */
    override fun createOrder(parms: Map<String, Any>) {
        // Reuses the single orderRequest observer, so overlapping calls report through the same
        // listener, which receives only the reply and cannot tell which call it answers.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.saveOrder(parms), orderRequest)
    }

    override fun loadDoctors(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.findDoctors(parms), doctorRequest)
    }

    /**
     * Every listener reads the view through this getter rather than capturing it, which is what
     * lets stop() detach all of them by nulling one field.
     */
    fun getView(): HomeView2? {
        return view
    }

    /**
     * for ad request
     *
     * @param position the ad position
     */
    override fun loadAds(position: String) {
        // The position string goes unchanged to getMarquee, and the reply is handled by adRequest.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getMarquee(position), adRequest)
    }

    /**
     * for free clinic list request
     *
     * @param parms the record parms
     */
    override fun loadRecords(parms: Map<String, Any>) {
        // Parameter maps are passed as they are to the service; this presenter adds no paging or
        // validation.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getFreeClinicList(parms), recordRequest)
    }

    override fun loadSchools(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getMotherCourseList(parms), schoolRequest)
    }

    override fun loadConsults(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.findQuickInterrogations(parms), consultRequest)
    }

    /**
     * for save request
     *
     * @param parms the parms
     */
    override fun saveData(parms: Map<String, Any>) {
        // Saving goes through saveShare and reports through saveRequest, a ResultObserver like
        // recordRequest and questionRequest rather than a ProgressObserver.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.saveShare(parms), saveRequest)
    }

    override fun stop() {
        // The null check makes stop() idempotent: a second call finds view already null and
        // cancels nothing again.
        if (view != null) {
            // The view is dropped before cancelling, so any callback fired during cancellation
            // already sees a null view.
            view = null
            // onCancelProgress is called on all eight observer fields, ProgressObserver and
            // ResultObserver alike; a newly added observer field must also be added here to be
            // cancelled.
            schoolRequest.onCancelProgress()
            doctorRequest.onCancelProgress()
            consultRequest.onCancelProgress()
            saveRequest.onCancelProgress()
            orderRequest.onCancelProgress()
            recordRequest.onCancelProgress()
            adRequest.onCancelProgress()
            questionRequest.onCancelProgress()
        }
    }
}
