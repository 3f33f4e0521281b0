/*
 * View paired with CategoryPresenter: receives one CategorysItemBean to display, or a message
 * text.
 */
package app.presenter

import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.ui.base.BaseView

interface CategoryView:BaseView<CategoryPresenter>{

    fun showCategory(categorysItemBean: CategorysItemBean)
    fun showMessage(message:String)
}
