/*
 * Screen contract served by CategoryPresenterImpl, with separate error callbacks for department
 * loading and for string-list data, plus methods for category items and warnings.
 */
package app.presenter

import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.bean.CategroyTreeBean
import com.dalveren.hxhapp.ui.base.BaseView

interface CategoryView2 : BaseView<QueryPresenter> {
    fun buildCategoryTree(list: MutableList<CategroyTreeBean>?): Any

    fun showCategories(list: List<CategorysItemBean>?)

    fun showCategory(category: CategorysItemBean)

    fun showErrorMessage(message: String)

    fun showWarning(message: String)

    fun showDepartmentError(message: String)

    fun showDataError(message: String)

    fun showStringList(list: List<String>)
}
