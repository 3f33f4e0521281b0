/*
 * Loads a department tree and a doctor list through ApiClient and reports each outcome to a
 * DoctorListView. loadDepartments and loadDoctors each send their map to one apiService call. Each
 * subscribes a callback built once in init: a ProgressObserver for departments and a
 * ResultObserver for doctors. Every listener checks the nullable view before each call. Because
 * stop() cancels both callbacks' progress and nulls the view, later responses are silenced.
 */
package app.presenter

import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver

import com.dalveren.hxhapp.base.BaseListResult
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.CategroyTreeBean
import com.dalveren.hxhapp.bean.docInfoBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

import app.clinic.net.ApiClient

class DoctorPresenter2( activity: FragmentActivity, view: DoctorListView) : DoctorPresenterApi {
    var activity: FragmentActivity
    var view: DoctorListView?

    var doctorListCallback: ResultObserver<BaseResult<BaseListResult<docInfoBean>>>
    var departmentCallback: ProgressObserver<BaseResult<List<CategroyTreeBean>>>

    init {
        this.activity = activity
        this.view = view

        doctorListCallback = ResultObserver( activity, object : ObserverResultResponseListener<BaseResult<BaseListResult<docInfoBean>>> {
            // Any error shows the fixed no-doctor text; unlike the department error path, the
            // throwable's own msg is not read here.
            override fun onError( throwable:  ResponeThrowable?) {
                if (this@DoctorPresenter2.view != null) {
                    this@DoctorPresenter2.view!!.showToast("没有符合条件的医生")
                }
            }

            override fun onNext( result:  BaseResult<BaseListResult<docInfoBean>>?) {
                // Only data and its list must be non-null; an empty list still goes to
                // showDoctorList, not to the fallback text.
                if (null != result && result.isResponseOk() && result.data != null && result.data.list != null) {
                    if (this@DoctorPresenter2.view != null) {
                        this@DoctorPresenter2.view!!.showDoctorList(result.data.list)
                    }
                } else {
                    // A non-empty server msg wins over the fixed text. For example, an OK response
                    // with null data and msg "x" shows "x".
                    if (null != result && !TextUtils.isEmpty(result.msg)) {
                        if (this@DoctorPresenter2.view != null) {
                            this@DoctorPresenter2.view!!.showToast(result.msg)
                        }
                    } else {
                        if (this@DoctorPresenter2.view != null) {
                            this@DoctorPresenter2.view!!.showToast("没有符合条件的医生")
                        }
                    }

                }

            }
        }, false, true)

        // Built on ProgressObserver with an ObserverResponseListener, not the ResultObserver type
        // the doctor list uses.
        departmentCallback = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<List<CategroyTreeBean>>> {
            override fun onNext(result: BaseResult<List<CategroyTreeBean>>?) {
                // Any OK response goes to showCategoryTree; data is passed without a null check,
                // so a null tree reaches the view as null.
                if(null != result && result.isResponseOk()){
                    if (this@DoctorPresenter2.view != null) {
                        this@DoctorPresenter2.view!!.showCategoryTree(result.data)
                    }
                } else {
                    if (null != result && !TextUtils.isEmpty(result.msg)) {
                        if (this@DoctorPresenter2.view != null) {
                            this@DoctorPresenter2.view!!.showErrorMessage(result.msg)
                        }
                    } else {
                        if (this@DoctorPresenter2.view != null) {
                            this@DoctorPresenter2.view!!.showErrorMessage("获取科室失败")
                        }
                    }

                }
            }

            override fun onError(throwable: ResponeThrowable?) {
                // Uses the throwable's msg when it is present and non-empty, otherwise the fixed
                // department-failure text.
                if(throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    if (this@DoctorPresenter2.view != null) {
                        this@DoctorPresenter2.view!!.showErrorMessage(throwable.msg)
                    }
                } else {
                    if (this@DoctorPresenter2.view != null) {
                        this@DoctorPresenter2.view!!.showErrorMessage("获取科室失败")
                    }

                }
            }
        }, false, true)
        // Called last, once both callbacks are assigned.
        view?.setPresenter( this)
    }


    fun loadDepartments( parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getUnitsTree(parms),
                this.departmentCallback)
    }

    fun loadDoctors( parms: Map<String, Any> ) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.findDoctors(parms),
                this.doctorListCallback)
    }

    override fun stop() {
        // The view check makes a second stop() a no-op.
        if (view != null) {
            doctorListCallback?.onCancelProgress()
            departmentCallback?.onCancelProgress()
            view = null
        }
    }
}
