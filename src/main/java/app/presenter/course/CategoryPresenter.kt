package app.presenter.course

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * Declares the category list request and types CategoryView.
 */
interface CategoryPresenter : BasePresenter {
    fun loadCategories(parms: MutableMap<String, Any>)
}
