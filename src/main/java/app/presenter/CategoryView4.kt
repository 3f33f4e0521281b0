/*
 * Declares the screen contract a CategoryPresenter3 drives: each method either renders loaded
 * categories, a single category or hospital areas, or reports a failure message for one of those
 * loads.
 */
package app.presenter

import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.bean.ItemHospitalArea
import com.dalveren.hxhapp.ui.base.BaseView

interface CategoryView4 : BaseView<CategoryPresenter3> {
    fun showHospitalAreaError(message: String)

    fun showLoadError(message: String)

    fun showCategories(categories: List<CategorysItemBean>?)

    fun showCategory(category: CategorysItemBean)

    fun showCategoriesError(message: String)

    fun showHospitalAreas(areas: List<ItemHospitalArea>)
}
