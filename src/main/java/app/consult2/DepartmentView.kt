/*
 * Callbacks DepartmentPresenterImpl drives: category tree or showError, unit list or
 * showEmptyMessage, doctor list or showDoctorsError. Category and doctor lists may be null.
 */
package app.consult2

import com.dalveren.hxhapp.bean.CategroyTreeBean
import com.dalveren.hxhapp.bean.CommonUnitsBean
import com.dalveren.hxhapp.bean.docInfoBean
import com.dalveren.hxhapp.ui.base.BaseView

interface DepartmentView : BaseView<DepartmentPresenter> {

    fun showCategoryTree(categories: List<CategroyTreeBean>?)
    fun showUnits(units: List<CommonUnitsBean>)
    fun showError(message: String)
    fun showEmptyMessage(message: String)
    fun showDoctorsError(message: String)
    fun showDoctors(doctors: List<docInfoBean>?)

}
