/*
 * Callbacks that PatientInfoPresenterImpl drives, one success and one error method per data kind:
 * nationality, ethnicity, job, relation, certificate type, region, text and admission record. The
 * list and record parameters are nullable because the presenter forwards result.data unchanged.
 * Error messages arrive either as received text or as a fixed fallback, never as an empty string.
 */
package app.admission.contract

import com.dalveren.hxhapp.base.RegionBean
import com.dalveren.hxhapp.bean.AdmissionCarItem
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.ui.base.BaseView

interface PatientInfoView : BaseView<PatientInfoPresenter> {


    fun showNationalities(nationalities: List<ApplyItemsBean>?)

    fun showNationalityError(message: String)


    fun showEthnicities(ethnicities: List<ApplyItemsBean>?)

    fun showEthnicityError(message:String)

    fun showJobs(jobs: List<ApplyItemsBean>?)

    fun showJobError(message:String)

    fun showRelations(relations: List<ApplyItemsBean>?)


    fun showRelationError(message:String)

    fun showCertTypes(certTypes: List<ApplyItemsBean>?)

    fun showCertTypeError(message: String)

    fun showRegions(regions: List<RegionBean>?)

    fun showRegionError(message: String)

    fun showText(id: String)

    fun showTextError(message: String)

    fun showAdmissionCar(carInfo: AdmissionCarItem?)

    fun showAdmissionError(message: String)

}
