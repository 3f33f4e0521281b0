/*
 * Loads a department list, a doctor list and a single config value for a DoctorListView. Each load
 * builds its request, then subscribes one of three long-lived observers. Each observer maps the
 * reply onto view calls, using the server message or a fixed fallback when the data is missing.
 * The observers are created before init hands this presenter to the view. stop() cancels all three
 * and nulls the view, so replies that arrive later are dropped by the mView?. calls.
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
import com.dalveren.hxhapp.bean.CommonUnitsBean
import com.dalveren.hxhapp.bean.docInfoBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

/**
 * 科室列表数据处理
 *
 */
class DepartmentPresenterImpl2(private val tag: FragmentActivity, view: DoctorListView) : DoctorListPresenter {

    /**
     * Cleared only by stop(); every callback reads it with ?., so it must stay nullable.
     */
    var mView: DoctorListView? = view
        private set

    private val deptListObserver = ProgressObserver<BaseResult<List<CommonUnitsBean>?>>(tag, object : ObserverResponseListener<BaseResult<List<CommonUnitsBean>?>> {
        override fun onNext(result: BaseResult<List<CommonUnitsBean>?>?) {
            // An OK reply with a null or empty list shows the fallback even when msg is set. The
            // server msg is used only for replies that are not OK.
            if (result?.isResponseOk() == true) {
                if (result.data?.isNotEmpty() == true) {
                    mView?.showDepartments(result.data!!)
                } else {
                    mView?.showEmptyDepartments("暂无科室")
                }
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                mView?.showEmptyDepartments(result.msg!!)
            } else {
                mView?.showEmptyDepartments("暂无科室")
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            mView?.showEmptyDepartments(if (!TextUtils.isEmpty(throwable?.msg)) throwable!!.msg else "暂无科室")
        }
    }, false, true)

    private val configObserver = ResultObserver<BaseResult<String?>>(tag, object : ObserverResultResponseListener<BaseResult<String?>> {
        override fun onError(throwable: ResponeThrowable?) {
            mView?.showSearchFailed(if (!TextUtils.isEmpty(throwable?.msg)) throwable!!.msg else "网络门诊服务电话失败")
        }

        override fun onNext(result: BaseResult<String?>?) {
            if (result?.isResponseOk() == true && result.data != null) {
                // Only an OK reply with non-null data reaches showLoadFailed, carrying the config
                // value. Every other outcome goes to showSearchFailed.
                mView?.showLoadFailed(result.data!!)
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                mView?.showSearchFailed(result.msg!!)
            } else {
                mView?.showSearchFailed("网络门诊服务电话失败")
            }
        }
    }, false, true)

    private val doctorObserver = ResultObserver(tag, object : ObserverResultResponseListener<BaseResult<BaseListResult<docInfoBean>?>> {
        override fun onError(throwable: ResponeThrowable?) {
            // The throwable's message is ignored here; every error shows the same fixed toast.
            mView?.showToast("没有符合条件的医生")
        }

        override fun onNext(result: BaseResult<BaseListResult<docInfoBean>?>?) {
            // Both data and its list must be non-null; otherwise the server msg is shown, or the
            // fixed toast if msg is empty.
            if (result?.isResponseOk() == true && result.data?.list != null) {
                mView?.showDoctorList(result.data!!.list)
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                mView?.showToast(result.msg!!)
            } else {
                mView?.showToast("没有符合条件的医生")
            }
        }
    }, false, true)

    init {
        mView?.setPresenter(this)
    }

    /**
     * 加载科室
     */
    fun loadDepartments(pageNo: Int, unitsCategoryId: String, module: String) {
        // pageSize is fixed at 10000. For example, pageNo=1, an empty unitsCategoryId, module "m"
        // and no login token send {pageNo=1, pageSize=10000, module=m}.
        val parms = mutableMapOf<String, Any>("pageNo" to pageNo, "pageSize" to 10000, "module" to module)
        // The token is added only when getLoginToken() returns a non-empty value; the value is
        // read a second time to store it.
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            parms["token"] = CommonUtils.getLoginToken()
        }
        // An empty unitsCategoryId is omitted from the request, not sent as an empty string.
        if (!TextUtils.isEmpty(unitsCategoryId)) {
            parms["unitsCategoryId"] = unitsCategoryId
        }

        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.findCommonUnits(parms),
            deptListObserver
        )
    }

    /**
     * 加载医生
     *
     * @param parms
     */
    fun loadDoctors(parms: Map<String, Any>) {
        // The caller's map is sent unchanged; doctorObserver handles the reply.
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.findDoctors(parms),
            doctorObserver
        )
    }

    fun loadConfig(configkey: String, token: String?) {
        val parms = mutableMapOf<String, Any>("configKey" to configkey)
        // TextUtils.isEmpty returns true for null, so token!! is reached only with a non-empty
        // token.
        if (!TextUtils.isEmpty(token)) {
            parms["token"] = token!!
        }

        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getConfigValueByMap(parms),
            configObserver
        )
    }

    override fun stop() {
        // Each observer is cancelled before mView is cleared, and the check makes repeated calls
        // do nothing.
        if (mView != null) {
            deptListObserver.onCancelProgress()
            configObserver.onCancelProgress()
            doctorObserver.onCancelProgress()
            mView = null
        }
    }
}
