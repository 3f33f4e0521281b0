/*
 * Callbacks a CyleVia screen implements. Each kind of result has its own display method, and
 * consult, order, submit and CyleVia failures each have their own error callback taking a message.
 */
package app.consult

import com.dalveren.hxhapp.bean.CommentsBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.CyleViaBean
import com.dalveren.hxhapp.ui.base.BaseView

interface CyleViaView : BaseView<CyleViaPresenter> {
    fun showCyleVia(data: CyleViaBean)
    fun showEmptyConsult()
    fun showConsultError(message: String)
    fun showComment(data: CommentsBean)
    fun showOrderDetail(data: OrderDetailBean)
    fun showOrderError(message: String)
    fun showSubmitConsultError(message: String)
    fun showCyleViaError(message: String)
}
