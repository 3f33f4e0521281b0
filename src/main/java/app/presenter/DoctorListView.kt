/*
 * View contract for a doctor list screen: it receives the category tree, the doctor list, and
 * error and toast messages from a DoctorPresenterApi.
 */
package app.presenter

import com.dalveren.hxhapp.bean.CategroyTreeBean
import com.dalveren.hxhapp.bean.docInfoBean
import com.dalveren.hxhapp.ui.base.BaseView

interface DoctorListView:BaseView<DoctorPresenterApi> {
    fun showCategoryTree(result: List<CategroyTreeBean>?)
    fun showDoctorList(result: List<docInfoBean>?)
    fun showErrorMessage(msg: String)
    fun showToast(msg:String)

}
