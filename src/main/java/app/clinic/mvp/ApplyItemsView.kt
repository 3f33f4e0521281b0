/*
 * Declares the application-items screen's display callbacks, typed to ApplyItemsPresenter: item
 * lists, a recent history list, a clear action, and four separate message channels.
 */
package app.clinic.mvp

import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.bean.ConvenienceItemOrderBean
import com.dalveren.hxhapp.ui.base.BaseView

interface ApplyItemsView:BaseView<ApplyItemsPresenter> {
    /**
     * Takes a non-null list, so an empty result has to be passed as an empty list.
     */
    fun showApplyItems(items:List<ApplyItemsBean>)
    /**
     * Receives ConvenienceItemOrderBean, the same item type that ConvenienceOrderView and
     * GuaHaoOrderView take.
     */
    fun showConvenienceItems(items: List<ConvenienceItemOrderBean>)
    // 清空申请项目
    fun clearApplyItems()
    // 错误信息提示
    fun showApplyError(message: String)
    // 提示信息
    fun showApplyNotice(message: String)
    // 数据获取失败提示
    fun showApplyFailure(message: String)
    // 警告信息提示
    fun showApplyWarning(message: String)
    // 最近申请记录
    fun showApplyHistory(items:List<ApplyItemsBean>)

}
