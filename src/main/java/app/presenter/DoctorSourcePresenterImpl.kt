/*
 * Fetches a doctor's number sources for a window from today to 30 days ahead and passes them to a
 * DoctorSourceView. The constructor builds a single observer and then registers itself with the
 * view. loadDoctorSources builds an ordered parameter map and subscribes that observer. Replies
 * reach the view through a nullable field that stop clears, so late replies are dropped.
 */
package app.presenter

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.DocSourceBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener
import java.util.Calendar

class DoctorSourcePresenterImpl(tag: FragmentActivity, view: DoctorSourceView) :
    DoctorSourcePresenter {
    private lateinit var sourceObserver: ResultObserver<BaseResult<List<DocSourceBean>>>
    var activity: FragmentActivity = tag
    var view: DoctorSourceView? = null
        private set

    init {
        this.view = view
        sourceObserver = ResultObserver<BaseResult<List<DocSourceBean>>>(
            tag,
            object : ObserverResultResponseListener<BaseResult<List<DocSourceBean>>> {
                override fun onNext(result: BaseResult<List<DocSourceBean>>?) {
                    // An ok response with an empty list is treated like a failure and shows the
                    // server message or the fixed fallback text.
                    if ((result != null) && result.isResponseOk() && (result.getData() != null) && !result.getData()
                            .isEmpty()
                    ) {
                        this@DoctorSourcePresenterImpl.view?.showDoctorSources(result.getData())
                    } else if ((result != null) && !TextUtils.isEmpty(result.msg)) {
                        this@DoctorSourcePresenterImpl.view?.showSourceError(result.msg)
                    } else {
                        this@DoctorSourcePresenterImpl.view?.showSourceError("当前暂无排班信息")
                    }
                }

                // Errors follow the same message-or-fallback rule as failed replies.
                override fun onError(throwable: ResponeThrowable?) {
                    if ((throwable != null) && !TextUtils.isEmpty(throwable.msg)) {
                        this@DoctorSourcePresenterImpl.view?.showSourceError(throwable.msg)
                    } else {
                        this@DoctorSourcePresenterImpl.view?.showSourceError("当前暂无排班信息")
                    }
                }
            },
            true,
            true
        )
        view.setPresenter(this)
    }

    fun loadDoctorSources(doctorId: String, doctorSource: String?) {
        val map: MutableMap<String?, Any?> = LinkedHashMap<String?, Any?>()
        map.put("doctorId", doctorId)
        // Results are always requested in ascending source date order.
        map.put("sort", "sourcedateAsc")
        // sourcedate is added only when non-empty; a null or blank value omits the key.
        if (!TextUtils.isEmpty(doctorSource)) {
            map.put("sourcedate", doctorSource)
        }

        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            map.put("token", CommonUtils.getLoginToken())
        }

        // Both window ends use yyyy-MM-dd. The end date is derived by shifting today's formatted
        // string, so the two patterns must match.
        map.put("startDate", CommonUtils.getCurrentTime("yyyy-MM-dd"))
        // Schedule window ends 30 days after today
        map.put(
            "endDate",
            CommonUtils.shiftDateString(CommonUtils.getCurrentTime("yyyy-MM-dd"), "yyyy-MM-dd", Calendar.DAY_OF_YEAR, 30)
        )
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getDoctorNumSources(map), sourceObserver)
    }

    /**
     * Only the first call while a view is attached cancels the observer's progress and drops the
     * view; later calls do nothing.
     */
    override fun stop() {
        if (view != null) {
            sourceObserver.onCancelProgress()
            view = null
        }
    }
}
