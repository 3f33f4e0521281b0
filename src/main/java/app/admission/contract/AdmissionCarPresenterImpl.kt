/*
 * Loads admission card data for an AdmissionListView: loadCarList fetches a list of
 * AdmissionCarItem records and loadCarType fetches a single string by type. Each method hands its
 * request to ApiClient together with one of two long-lived ResultObserver fields. The observers
 * send every outcome back through getView(), so results reach the screen only while a view is
 * attached. The constructor registers this presenter with the view, and stop() detaches it;
 * callbacks that arrive afterwards find getView() null and show nothing.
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
 * Admission 入院卡片(Admission Car) Presenter 实现。
 *
 * 承载方法：loadCarList / loadCarType。
 */
class AdmissionCarPresenterImpl(activity: FragmentActivity, view: AdmissionListView) : AdmissionCarPresenter2 {

    private var activity: FragmentActivity = activity
    /**
     * Nullable so that stop() can clear it; the callbacks read it only through getView().
     */
    private var view: AdmissionListView? = view

    // 按类型查询信息回调
    private val stringObserver = ResultObserver<BaseResult<String>>(activity,
        object : ObserverResultResponseListener<BaseResult<String>> {
            // Shows the exception's message when it has one, otherwise a fixed fallback text.
            override fun onError(e: ResponeThrowable?) {
                if (e != null && !TextUtils.isEmpty(e.msg)) {
                    getView()?.showPatientError(e.msg)
                } else {
                    getView()?.showPatientError("暂无信息")
                }
            }

            override fun onNext(response: BaseResult<String>?) {
                // An ok response passes its data to showPatientWarning; a failed response with a
                // message shows that message, and a null response or blank message shows the
                // fallback.
                if (response != null && response.isResponseOk()) {
                    getView()?.showPatientWarning(response!!.data)
                } else if (response != null && !TextUtils.isEmpty(response!!.msg)) {
                    getView()?.showPatientError(response!!.msg)
                } else {
                    getView()?.showPatientError("暂无信息")
                }
            }
        }, true, true)

    // 列表查询回调
    private val listObserver = ResultObserver<BaseResult<List<AdmissionCarItem>>>(activity,
        object : ObserverResultResponseListener<BaseResult<List<AdmissionCarItem>>> {
            override fun onError(e: ResponeThrowable?) {
                if (e != null && !TextUtils.isEmpty(e.msg)) {
                    getView()?.showPatientMessage(e.msg)
                } else {
                    getView()?.showPatientMessage("暂无登记")
                }
            }

            override fun onNext(response: BaseResult<List<AdmissionCarItem>>?) {
                // Returns early once stop() has cleared the view.
                if (getView() == null) return
                // Only a non-empty list counts as a result: an ok response whose data is an empty
                // list falls through and shows its msg, or "暂无登记" if that is blank.
                if (response != null && response.isResponseOk() && response.data != null && !response.data!!.isEmpty()) {
                    getView()?.showAdmissionList(response.data)
                } else if (response != null && !TextUtils.isEmpty(response.msg)) {
                    getView()?.showPatientMessage(response.msg)
                } else {
                    getView()?.showPatientMessage("暂无登记")
                }
            }
        }, true, true)

    init {
        this.view?.setPresenter(this)
    }


    /**
     * loadCarType(卡类型).
     */
    fun loadCarType(type: String) {
        // Repeated calls reuse the same stringObserver, so every type query reports through the
        // same callbacks.
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getAbout(type),
            stringObserver
        )
    }

    /**
     * loadCarList(卡列表).
     */
    fun loadCarList(parms: Map<String, Any?>) {
        // Repeated calls reuse the same listObserver instance.
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.findHospitalizedList(parms as Map<String, Any>),
            listObserver
        )
    }


    fun getView(): AdmissionListView? {
        return view
    }

    /**
     * Acts only once: a second call finds view already null and does nothing.
     */
    override fun stop() {
        if (this.view != null) {
            stringObserver.onCancelProgress()
            listObserver.onCancelProgress()
            view = null
        }
    }
}
