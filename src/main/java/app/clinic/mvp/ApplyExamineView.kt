package app.clinic.mvp

import com.dalveren.hxhapp.bean.ApplyExamineItemBean
import com.dalveren.hxhapp.ui.base.BaseView

/**
 * Bound to CheckPresenter, not to an Apply-named presenter like the sibling views.
 */
interface ApplyExamineView:BaseView<CheckPresenter> {
    // 检查项目加载成功
    fun showExamineItems(items: List<ApplyExamineItemBean>)
    // 显示最近申请记录
    fun showExamineHistory(items:List<ApplyExamineItemBean>)
    // 显示提示信息
    fun showExamineNotice(message:String)
    // 显示错误信息
    fun showExamineError(message: String)
}
