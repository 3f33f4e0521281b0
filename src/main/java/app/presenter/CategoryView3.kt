/*
 * View contract for a category screen: category lists and item lists, each nullable, plus messages
 * and category errors.
 */
package app.presenter

import com.dalveren.hxhapp.bean.CategorysBean
import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.ui.base.BaseView

interface CategoryView3 : BaseView<ListPresenter2> {
    fun showCategoryItems(it: List<CategorysItemBean>?)
    fun showMessage(msg: String)
    fun showCategories(datas: List<CategorysBean>?)
    fun showCategoryError(msg: String)
}
