/*
 * Fetches department categories, department units and doctor lists through ApiClient and routes
 * each response to a DepartmentView. Each of the three observers is built once with the activity
 * and reused for every request of its kind. An observer turns a response into either a data call
 * or an error or empty-message call, preferring the server's msg over fixed fallback text. The
 * view reference is the only shared state: listeners read it at callback time, so once stop()
 * cancels progress and nulls it, later results are silently dropped.
 */
package app.consult2

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.base.BaseListResult
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.CategroyTreeBean
import com.dalveren.hxhapp.bean.CommonUnitsBean
import com.dalveren.hxhapp.bean.docInfoBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

/**
 * tag is the activity handed to every observer; the view receives this presenter through
 * setPresenter in init.
 */
class DepartmentPresenterImpl(tag: FragmentActivity, view: DepartmentView) : DepartmentPresenter {
    // Cleared in stop(); callbacks arriving afterwards are ignored.
    var view: DepartmentView? = null
        private set
    private var activity: FragmentActivity
    /**
     * A success passes data to showCategoryTree even when it is null; a failed result shows the
     * server msg if it is non-empty, else a fixed fallback.
     */
    private val departmentObserver: ProgressObserver<BaseResult<List<CategroyTreeBean>>> = ProgressObserver(tag, object : ObserverResponseListener<BaseResult<List<CategroyTreeBean>>> {
        override fun onNext(baseBean: BaseResult<List<CategroyTreeBean>>?) {
            if (baseBean != null && baseBean.isResponseOk) {
                this@DepartmentPresenterImpl.view?.showCategoryTree(baseBean.data)
            } else if (baseBean != null && !TextUtils.isEmpty(baseBean.msg)) {
                this@DepartmentPresenterImpl.view?.showError(baseBean.msg)
            } else {
                this@DepartmentPresenterImpl.view?.showError("获取科室类别失败")
            }
        }

        // A null error, or one without msg, falls back to the same fixed text as a failed result.
        override fun onError(e: ResponeThrowable?) {
            if (e == null || TextUtils.isEmpty(e.msg)) {
                this@DepartmentPresenterImpl.view?.showError("获取科室类别失败")
            } else {
                this@DepartmentPresenterImpl.view?.showError(e.msg)
            }
        }
    }, false, true)
    /**
     * Every outcome other than a non-empty list ends in showEmptyMessage, never showError. That
     * covers an ok result with null or empty data, a failed result (using its msg if set) and a
     * transport error.
     */
    private val unitsObserver: ProgressObserver<BaseResult<List<CommonUnitsBean>>> = ProgressObserver(tag, object : ObserverResponseListener<BaseResult<List<CommonUnitsBean>>> {
        override fun onNext(baseBean: BaseResult<List<CommonUnitsBean>>?) {
            if (baseBean != null && baseBean.isResponseOk) {
                if (baseBean.data != null && !baseBean.data!!.isEmpty()) {
                    this@DepartmentPresenterImpl.view?.showUnits(baseBean.data)
                    return
                }
                this@DepartmentPresenterImpl.view?.showEmptyMessage("暂无科室")
            } else if (baseBean != null && !TextUtils.isEmpty(baseBean.msg)) {
                this@DepartmentPresenterImpl.view?.showEmptyMessage(baseBean.msg)
            } else {
                this@DepartmentPresenterImpl.view?.showEmptyMessage("暂无科室")
            }
        }

        override fun onError(e: ResponeThrowable?) {
            this@DepartmentPresenterImpl.view?.showEmptyMessage(if (e == null || TextUtils.isEmpty(e.msg)) "暂无科室" else e.msg)
        }
    }, false, true)
    /**
     * Unlike the other two observers, an ok response with an empty but non-null list still goes to
     * showDoctors; only onNext can surface the server msg.
     */
    private val doctorObserver: ResultObserver<BaseResult<BaseListResult<docInfoBean>?>> = ResultObserver(tag, object : ObserverResultResponseListener<BaseResult<BaseListResult<docInfoBean>?>> {
        // The error itself is ignored, so every transport failure shows the same fixed message.
        override fun onError(e: ResponeThrowable?) {
            this@DepartmentPresenterImpl.view?.showDoctorsError("没有符合条件的医生")
        }

        override fun onNext(baseBean: BaseResult<BaseListResult<docInfoBean>?>?) {
            if (baseBean != null && baseBean.isResponseOk && baseBean.data != null && baseBean.data!!.list != null) {
                this@DepartmentPresenterImpl.view?.showDoctors(baseBean.data!!.list)
                return
            }
            if (baseBean != null && !TextUtils.isEmpty(baseBean.msg)) {
                this@DepartmentPresenterImpl.view?.showDoctorsError(baseBean.msg)
            } else {
                this@DepartmentPresenterImpl.view?.showDoctorsError("没有符合条件的医生")
            }
        }
    }, false, true)

    /**
     * Builds the query map. pageNo, module and a fixed pageSize of 10000 always go in; token and
     * unitsCategoryId are added only when non-empty. Example: loadUnits(1, "", "m") while logged
     * out sends pageNo=1, pageSize=10000, module=m and no category filter.
     */
    fun loadUnits(pageNo: Int, unitsCategoryId: String, module: String) {
        val map: MutableMap<String, Any> = mutableMapOf("pageNo" to pageNo, "pageSize" to 10000, "module" to module)
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            map["token"] = CommonUtils.getLoginToken()
        }
        if (!TextUtils.isEmpty(unitsCategoryId)) {
            map["unitsCategoryId"] = unitsCategoryId
        }
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().findCommonUnits(map), unitsObserver)
    }

    /**
     * Params go to findDoctors unchanged, so the caller supplies every filter and paging value.
     */
    fun loadDoctors(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().findDoctors(parms),doctorObserver)
    }

    /**
     * The view check makes a repeated call a no-op. Progress on all three observers is cancelled
     * before the view is dropped.
     */
    override fun stop() {
        if (view != null) {
            departmentObserver.onCancelProgress()
            unitsObserver.onCancelProgress()
            doctorObserver.onCancelProgress()
            view = null
        }
    }

    /**
     * This runs after the observer properties are built. That order is fine because their
     * listeners read view only when a response arrives.
     */
    init {
        this.activity = tag
        this.view = view
        this.view?.setPresenter(this)
    }
}
