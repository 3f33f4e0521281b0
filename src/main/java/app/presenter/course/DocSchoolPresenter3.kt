/*
 * Fetches a list of course items through ApiClient and hands the results to a DocSchoolView. Both
 * loadDocSchool and refreshDocSchool make the same getMotherCourseList request, but each
 * subscribes its own ProgressObserver. The load observer appends items and the refresh observer
 * replaces them. Both observers read the mutable view field on every callback, so once stop sets
 * it to null, later responses pass through the safe calls without effect.
 */
package app.presenter.course

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.DocSchoolItemBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener

class DocSchoolPresenter3(tag: FragmentActivity, view: DocSchoolView) : DocSchoolPresenter2 {

    var activity: FragmentActivity = tag

    /**
     * Nullable and mutable so that stop can detach the view; every callback reaches the view
     * through this field rather than through the constructor argument.
     */
    var view: DocSchoolView? = view

    /**
     * Paging observer. Only an OK response with a non-empty list reaches the view as appended
     * items. An OK response with null or empty data, a failed response with or without msg, and a
     * transport error all call showLoading.
     */
    private val docSchoolObserver = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<List<DocSchoolItemBean>>> {
        override fun onNext(result: BaseResult<List<DocSchoolItemBean>>?) {
            if (result != null && result.isResponseOk()) {
                if (result.data != null && !result.data.isEmpty()) {
                    this@DocSchoolPresenter3.view?.appendDocSchools(result.data)
                } else {
                    this@DocSchoolPresenter3.view?.showLoading()
                }
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                this@DocSchoolPresenter3.view?.showLoading()
            } else {
                this@DocSchoolPresenter3.view?.showLoading()
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            this@DocSchoolPresenter3.view?.showLoading()
        }

    }, false, true)

    /**
     * Refresh observer, built like docSchoolObserver. A non-empty list goes to showDocSchools, and
     * every other outcome, including onError, calls hideLoading.
     */
    private val docSchoolRefreshObserver = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<List<DocSchoolItemBean>>> {
        override fun onNext(result: BaseResult<List<DocSchoolItemBean>>?) {
            if (result != null && result.isResponseOk()) {
                if (result.data != null && !result.data.isEmpty()) {
                    this@DocSchoolPresenter3.view?.showDocSchools(result.data)
                } else {
                    this@DocSchoolPresenter3.view?.hideLoading()
                }
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                this@DocSchoolPresenter3.view?.hideLoading()
            } else {
                this@DocSchoolPresenter3.view?.hideLoading()
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            this@DocSchoolPresenter3.view?.hideLoading()
        }

    }, false, true)

    // Registered only after both observers exist
    init {
        this.view?.setPresenter(this)
    }

    override fun loadDocSchool(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getMotherCourseList(parms), docSchoolObserver)
    }

    override fun refreshDocSchool(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getMotherCourseList(parms), docSchoolRefreshObserver)
    }

    /**
     * The null check makes repeat calls do nothing. The view is cleared before progress is
     * cancelled on both observers, so any callback that still arrives finds a null view.
     */
    override fun stop() {
        if (view != null) {
            view = null
            docSchoolObserver.onCancelProgress()
            docSchoolRefreshObserver.onCancelProgress()
        }
    }


}
