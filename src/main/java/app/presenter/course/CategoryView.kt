/*
 * Defines the callbacks through which a category list, or a failure message, reaches the screen.
 */
package app.presenter.course

import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.ui.base.BaseView

interface CategoryView : BaseView<CategoryPresenter> {

    fun showCategories(categories: List<CategorysItemBean>)

    fun showCategoryError(message: String)
}
