package app.appointment

import com.dalveren.hxhapp.bean.YuyueDetailBeanYC
import com.dalveren.hxhapp.ui.base.BaseView

/**
 * Detail of one booking. The detail may arrive as null; each error callback takes the text to show.
 */
interface YuyueDetailView : BaseView<YuyueDetailPresenter> {
    fun showYuyueDetail(result: YuyueDetailBeanYC?)
    fun showDetailError(msg: String)
    fun onCancelSuccess()
    fun showCancelError(msg: String)
}
