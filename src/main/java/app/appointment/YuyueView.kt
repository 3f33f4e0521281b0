/*
 * Lists the callbacks the appointment presenter uses to show a list, list errors and cancel
 * results.
 */
package app.appointment

import com.dalveren.hxhapp.bean.YuyueListBean
import com.dalveren.hxhapp.ui.base.BaseView

interface YuyueView:BaseView<ReferralPresenter>{
    fun showYuyueError(msg: String)
    fun showYuyueList(list: List<YuyueListBean>?)
    fun showCancelSuccess()
    fun showCancelError(msg: String)
}
