/*
 * Declares the home screen's view callbacks for loading state, errors, messages, toasts, dialog
 * dismissal, paging, banners and empty content.
 */
package app.presenter

import com.dalveren.hxhapp.bean.ADbean
import com.dalveren.hxhapp.ui.base.BaseView

interface HomeView :
  BaseView<MediaCardPresenterContract> {
  fun showLoading()

  fun hideLoading()

  fun showError(error: String)

  fun showMessage(msg: String)

  fun showToast(msg: String)

  fun dismissDialog()

  fun showPage(pageId: Int)

  fun showBanners(banners: List<ADbean>)

  fun showEmpty()
}
