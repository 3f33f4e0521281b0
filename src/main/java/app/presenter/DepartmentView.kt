/*
 * View callbacks for a category tree and a category list, each paired with an error callback; only
 * the tree list may be null.
 */
package app.presenter

import com.dalveren.hxhapp.bean.CategorysBean
import com.dalveren.hxhapp.bean.CategroyTreeBean
import com.dalveren.hxhapp.ui.base.BaseView

interface DepartmentView: BaseView<CategoryPresenter2> {
    fun showCategoryTree( trees: List<CategroyTreeBean>?)
    fun showTreeError( message: String )
    fun showCategorys( categorys: List<CategorysBean>)
    fun showCategorysError( message: String )
}
