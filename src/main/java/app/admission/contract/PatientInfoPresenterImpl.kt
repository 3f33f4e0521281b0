/*
 * Fetches an admission record, five dictionary lists, administrative regions and a text value from
 * the API service and hands each outcome to a PatientInfoView. Every fetch method passes one API
 * call and one long-lived ResultObserver field to ApiClient.subscribeSimple. That observer's
 * onNext or onError then calls at most one success or error method on the view. All observers read
 * the shared nullable view field only when a result arrives, so once stop() clears it, late
 * results go nowhere. Construction builds every observer first and then registers the presenter
 * with the view.
 */
package app.admission.contract

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.base.RegionBean
import com.dalveren.hxhapp.bean.AdmissionCarItem
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class PatientInfoPresenterImpl(
    var activity: FragmentActivity,
    presenterView: PatientInfoView
) : PatientInfoPresenter {

    /**
     * Every observer callback reads this field only through safe calls. After stop() sets it to
     * null, any result or error that still arrives is dropped and never reaches a detached view.
     */
    var view: PatientInfoView? = presenterView

    /**
     * Maps an admission response to the view in a fixed order. An OK result sends its data, even
     * null, to showAdmissionCar. A failed result with a non-empty msg sends that msg. Anything
     * else, including a null result, sends a fixed fallback text. Example: isResponseOk false with
     * an empty msg yields the fallback, not an empty error.
     */
    private var admissionCarObserver = ResultObserver<BaseResult<AdmissionCarItem>>(activity,
        object : ObserverResultResponseListener<BaseResult<AdmissionCarItem>> {
            override fun onNext(result: BaseResult<AdmissionCarItem>?) {
                if (result != null && result.isResponseOk) {
                    view?.showAdmissionCar(result.data)
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    view?.showAdmissionError(result.msg)
                } else {
                    view?.showAdmissionError("获取详情失败")
                }
            }

            // TextUtils.isEmpty treats a null msg and an empty msg alike. The view therefore gets
            // either the non-empty error text or the same fallback that onNext uses.
            override fun onError(e: ResponeThrowable?) {
                if (e == null || TextUtils.isEmpty(e.msg)) {
                    view?.showAdmissionError("获取详情失败")
                } else {
                    view?.showAdmissionError(e.msg)
                }
            }

        }, true, false)


    /**
     * Applies the same three-way rule to the nationality list. A null result.data still goes to
     * showNationalities rather than to the error callback.
     */
    private var nationalityObserver = ResultObserver<BaseResult<MutableList<ApplyItemsBean>>>(activity,
        object : ObserverResultResponseListener<BaseResult<MutableList<ApplyItemsBean>>> {
            override fun onNext(result: BaseResult<MutableList<ApplyItemsBean>>?) {
                if (result != null && result.isResponseOk) {
                    view?.showNationalities(result.data)
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    view?.showNationalityError(result.msg)
                } else {
                    view?.showNationalityError("暂无国籍信息")
                }
            }

            override fun onError(e: ResponeThrowable?) {
                if (e == null || TextUtils.isEmpty(e.msg)) {
                    view?.showNationalityError("暂无国籍信息")
                } else {
                    view?.showNationalityError(e.msg)
                }
            }

        }, false, false)

    /**
     * Ethnicity version of the same pattern. Only the view callbacks and the fallback text differ
     * from the nationality observer.
     */
    private var ethnicityObserver = ResultObserver<BaseResult<MutableList<ApplyItemsBean>>>(activity,
        object : ObserverResultResponseListener<BaseResult<MutableList<ApplyItemsBean>>> {
            override fun onNext(result: BaseResult<MutableList<ApplyItemsBean>>?) {
                if (result != null && result.isResponseOk) {
                    view?.showEthnicities(result.data)
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    view?.showEthnicityError(result.msg)
                } else {
                    view?.showEthnicityError("暂无民族信息")
                }
            }

            override fun onError(e: ResponeThrowable?) {
                if (e == null || TextUtils.isEmpty(e.msg)) {
                    view?.showEthnicityError("暂无民族信息")
                } else {
                    view?.showEthnicityError(e.msg)
                }
            }

        }, false, false)

    /**
     * Job list version. result.data is forwarded even when null, so showJobs has to accept a null
     * list.
     */
    private var jobObserver = ResultObserver<BaseResult<MutableList<ApplyItemsBean>>>(activity,
        object : ObserverResultResponseListener<BaseResult<MutableList<ApplyItemsBean>>> {
            override fun onNext(result: BaseResult<MutableList<ApplyItemsBean>>?) {
                if (result != null && result.isResponseOk) {
                    view?.showJobs(result.data)
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    view?.showJobError(result.msg)
                } else {
                    view?.showJobError("暂无工作信息")
                }
            }

            override fun onError(e: ResponeThrowable?) {
                if (e == null || TextUtils.isEmpty(e.msg)) {
                    view?.showJobError("暂无工作信息")
                } else {
                    view?.showJobError(e.msg)
                }
            }

        }, false, false)

    /**
     * Relation list version, used by fetchRelation. Errors always reach showRelationError with
     * either the received text or the fixed fallback.
     */
    private var relationObserver = ResultObserver<BaseResult<MutableList<ApplyItemsBean>>>(activity,
        object : ObserverResultResponseListener<BaseResult<MutableList<ApplyItemsBean>>> {
            override fun onNext(result: BaseResult<MutableList<ApplyItemsBean>>?) {
                if (result != null && result.isResponseOk) {
                    view?.showRelations(result.data)
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    view?.showRelationError(result.msg)
                } else {
                    view?.showRelationError("暂无关系信息")
                }
            }

            override fun onError(e: ResponeThrowable?) {
                if (e == null || TextUtils.isEmpty(e.msg)) {
                    view?.showRelationError("暂无关系信息")
                } else {
                    view?.showRelationError(e.msg)
                }
            }

        }, false, false)

    /**
     * Certificate-type list version, used by fetchCertType. It is fed by the same
     * getHierarchicalList endpoint as the other dictionary lists.
     */
    private var certTypeObserver = ResultObserver<BaseResult<MutableList<ApplyItemsBean>>>(activity,
        object : ObserverResultResponseListener<BaseResult<MutableList<ApplyItemsBean>>> {
            override fun onNext(result: BaseResult<MutableList<ApplyItemsBean>>?) {
                if (result != null && result.isResponseOk) {
                    view?.showCertTypes(result.data)
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    view?.showCertTypeError(result.msg)
                } else {
                    view?.showCertTypeError("暂无证件类型信息")
                }
            }

            override fun onError(e: ResponeThrowable?) {
                if (e == null || TextUtils.isEmpty(e.msg)) {
                    view?.showCertTypeError("暂无证件类型信息")
                } else {
                    view?.showCertTypeError(e.msg)
                }
            }

        }, false, false)

    /**
     * Follows the same rule, but carries RegionBean elements from getRegions instead of dictionary
     * items.
     */
    private var regionObserver = ResultObserver<BaseResult<MutableList<RegionBean>>>(activity,
        object : ObserverResultResponseListener<BaseResult<MutableList<RegionBean>>> {
            override fun onNext(result: BaseResult<MutableList<RegionBean>>?) {
                if (result != null && result.isResponseOk) {
                    view?.showRegions(result.data)
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    view?.showRegionError(result.msg)
                } else {
                    view?.showRegionError("获取行政区划失败")
                }
            }

            override fun onError(e: ResponeThrowable?) {
                if (e == null || TextUtils.isEmpty(e.msg)) {
                    view?.showRegionError("获取行政区划失败")
                } else {
                    view?.showRegionError(e.msg)
                }
            }

        }, false, false)

    /**
     * Sends result.data to showText, whose parameter is a non-null String. This observer passes
     * true for both trailing ResultObserver flags, where the dictionary observers pass false for
     * both.
     */
    private var textObserver = ResultObserver<BaseResult<String>>(activity,
        object : ObserverResultResponseListener<BaseResult<String>> {
            override fun onNext(result: BaseResult<String>?) {
                if (result != null && result.isResponseOk) {
                    view?.showText(result.data)
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    view?.showTextError(result.msg)
                } else {
                    view?.showTextError("加载失败")
                }
            }

            override fun onError(e: ResponeThrowable?) {
                if (e == null || TextUtils.isEmpty(e.msg)) {
                    view?.showTextError("加载失败")
                } else {
                    view?.showTextError(e.msg)
                }
            }

        }, true, true)

    // Registered only after all observers exist
    init {
        // Kotlin runs property initializers and init blocks in declaration order. By this point
        // all eight observers are assigned, so a fetch started from within setPresenter finds them
        // ready.
        view?.setPresenter(this)
    }


    /**
     * The caller builds the whole query map, which goes unchanged to getHospitalizedById. The
     * reply reaches showAdmissionCar or showAdmissionError.
     */
    fun fetchAdmissionCar(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getHospitalizedById(parms),
            admissionCarObserver
        )
    }

    /**
     * As with fetchAdmissionCar, the caller supplies the full parameter map. Results reach
     * showRegions or showRegionError.
     */
    fun fetchRegions(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getRegions(parms),
            regionObserver
        )
    }

    /**
     * All dictionary fetches call getHierarchicalList with code and hospitalId. Only the code value
     * and the observer decide which list the view receives.
     */
    fun fetchNationality(code: String, hospitalId: String) {
        // Each call builds a fresh map with exactly two entries, so no keys carry over between
        // requests. For example, code "A" with hospitalId "7" sends {code=A, hospitalId=7}, and
        // the reply reaches showNationalities or showNationalityError.
        var map: MutableMap<String, Any> = mutableMapOf()
        map.put("code", code)
        map.put("hospitalId", hospitalId)
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getHierarchicalList(map),
            nationalityObserver
        )
    }

    /**
     * Unlike the dictionary fetches, the type string goes straight to getAbout rather than into a
     * map. The reply reaches showText or showTextError.
     */
    fun fetchStringByType(type: String) {
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getAbout(type),
            textObserver
        )
    }

    fun fetchCertType(code: String, hospitalId: String) {
        // Every call reuses the single certTypeObserver field. Whatever code was sent, each reply
        // lands in showCertTypes or showCertTypeError.
        var map: MutableMap<String, Any> = mutableMapOf()
        map.put("code", code)
        map.put("hospitalId", hospitalId)
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getHierarchicalList(map),
            certTypeObserver
        )
    }

    fun fetchEthnicity(code: String, hospitalId: String) {
        var map: MutableMap<String, Any> = mutableMapOf()
        map.put("code", code)
        map.put("hospitalId", hospitalId)
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getHierarchicalList(map),
            ethnicityObserver
        )
    }

    fun fetchJob(code: String, hospitalId: String) {
        var map: MutableMap<String, Any> = mutableMapOf()
        map.put("code", code)
        map.put("hospitalId", hospitalId)
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getHierarchicalList(map),
            jobObserver
        )
    }


    fun fetchRelation(code: String, hospitalId: String) {
        var map: MutableMap<String, Any> = mutableMapOf()
        map.put("code", code)
        map.put("hospitalId", hospitalId)
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getHierarchicalList(map),
            relationObserver
        )
    }


    /**
     * The null check makes repeated calls no-ops. The view is cleared before the cancellations, so
     * callbacks delivered afterwards find no view. onCancelProgress is then called on all eight
     * observers, and a newly added observer must be added to this list too.
     */
    override fun stop() {
        if (view != null) {
            this.view = null
            admissionCarObserver.onCancelProgress()
            nationalityObserver.onCancelProgress()
            ethnicityObserver.onCancelProgress()
            jobObserver.onCancelProgress()
            relationObserver.onCancelProgress()
            certTypeObserver.onCancelProgress()
            regionObserver.onCancelProgress()
            textObserver.onCancelProgress()
        }
    }
}
