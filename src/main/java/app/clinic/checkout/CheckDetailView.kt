/*
 * Declares what a check-detail screen must show: loading, empty and error states, order messages,
 * the check detail model and a media card.
 */
package app.clinic.checkout

import com.dalveren.hxhapp.bean.CheckDetailModel
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.ui.base.BaseView

interface CheckDetailView:BaseView<CheckDetailPresenter> {
    fun showEmpty()
    fun showError(msg: String)
    fun showLoading()
    fun showOrderError(msg: String)
    fun showOrderMessage(msg: String)
    fun showCheckDetailError(msg: String)
    fun showCheckDetail(it: CheckDetailModel)
    fun showMediaCard(media: MediaCardBean)
}
