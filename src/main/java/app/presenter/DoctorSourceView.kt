/*
 * Receives either a doctor source list or a single error message from DoctorSourcePresenterImpl.
 */
package app.presenter

import com.dalveren.hxhapp.bean.DocSourceBean
import com.dalveren.hxhapp.ui.base.BaseView

interface DoctorSourceView : BaseView<DoctorSourcePresenter> {
    fun showDoctorSources(sources: List<DocSourceBean>)

    fun showSourceError(message: String)
}
