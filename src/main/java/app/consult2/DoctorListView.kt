/*
 * Callbacks for a doctor list screen: department lists or an empty-department message, doctor
 * lists whose list and entries may be null, and separate load-failure, search-failure and toast
 * messages.
 */
package app.consult2

import com.dalveren.hxhapp.bean.CommonUnitsBean
import com.dalveren.hxhapp.bean.docInfoBean
import com.dalveren.hxhapp.ui.base.BaseView

interface DoctorListView : BaseView<DoctorListPresenter> {
    fun showLoadFailed(message: String)
    fun showSearchFailed(message: String)
    fun showDepartments(departments: List<CommonUnitsBean?>)
    fun showEmptyDepartments(message: String)
    fun showToast(message: String)
    fun showDoctorList(doctors: List<docInfoBean?>?)
}
