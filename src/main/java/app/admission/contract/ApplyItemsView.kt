/*
 * View callbacks for apply items: two methods receive a nullable ApplyItemsBean list, one shows
 * the items to view and one loads the list, plus prompt and error messages.
 */
package app.admission.contract

import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.ui.base.BaseView

interface ApplyItemsView : BaseView<ApplyItemsPresenter> {

    /**
     * 显示要查看的项目列表
     */
    fun showApplyItems(items: List<ApplyItemsBean>?)


    /**
     * 提示信息
     */
    fun showItemsMessage(message: String)



    /**
     * 提示错误信息
     */
    fun showItemsError(message: String)

    /**
     * 列表加载
     */
    fun showItemList(items: List<ApplyItemsBean>?)


}
