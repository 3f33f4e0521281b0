package app.presenter.course

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * Declares the doc school load and refresh requests and types DocSchoolView.
 */
interface DocSchoolPresenter2 : BasePresenter{
    fun loadDocSchool(parms: Map<String, Any>)
    fun refreshDocSchool(parms: Map<String, Any>)
}
