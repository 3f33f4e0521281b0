/*
 * Callbacks for the home screen: banners, a doc school list shown whole or appended to, an empty
 * state, and loading indicator control.
 */
package app.presenter.course

import com.dalveren.hxhapp.bean.ADbean
import com.dalveren.hxhapp.bean.DocSchoolItemBean
import com.dalveren.hxhapp.ui.base.BaseView

interface HomeView : BaseView<HomePresenter> {
     fun showDocSchools(docSchools: List<DocSchoolItemBean>)
     fun showBanners(banners: List<ADbean>)

     fun showLoading()

     fun showEmpty()

     fun appendDocSchools(docSchoolList: List<DocSchoolItemBean>)

     fun hideLoading()
}
