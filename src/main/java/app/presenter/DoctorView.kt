/*
 * Defines the calls a doctor screen must handle, from doctor-source lists and a doctor's detail to
 * an empty state, progress and several kinds of text message, with a TreePresenter as its
 * presenter.
 */
package app.presenter

import com.dalveren.hxhapp.bean.DocDetailBean
import com.dalveren.hxhapp.bean.DocSourceBean
import com.dalveren.hxhapp.ui.base.BaseView

interface DoctorView : BaseView<TreePresenter> {
    fun showEmpty()
    fun showDocSources(docSources: List<DocSourceBean>)
    fun showSuccess(message: String)
    fun showFailure(message: String)
    fun showProgress()
    fun showErrorDialog(message: String)
    fun showInfo(message: String)
    fun showHint(message: String)
    fun showMessage(message: String)
    fun showWarning(message: String)
    fun showNotice(message: String)
    fun showDocDetail(docDetail: DocDetailBean)
}
