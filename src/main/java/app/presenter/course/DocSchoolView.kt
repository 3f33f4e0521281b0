/*
 * Callbacks for a doc school list screen: replacing the whole list, appending further items, and
 * toggling the loading indicator.
 */
package app.presenter.course

import com.dalveren.hxhapp.bean.DocSchoolItemBean
import com.dalveren.hxhapp.ui.base.BaseView

interface DocSchoolView : BaseView<DocSchoolPresenter2>{

    fun showDocSchools(data : List<DocSchoolItemBean>)

    fun showLoading()

    fun appendDocSchools(data : List<DocSchoolItemBean>)

    fun hideLoading()


}
