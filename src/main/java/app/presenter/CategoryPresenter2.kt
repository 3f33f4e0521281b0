/*
 * Presenter contract for querying categories and loading one hospital's category tree.
 */
package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

interface CategoryPresenter2 : BasePresenter {
    fun queryCategories(parms: Map<String, Any>)
    fun loadCategoryTree(hospitalId: String)
}
