package app.presenter

import com.dalveren.hxhapp.bean.ADbean
import com.dalveren.hxhapp.ui.base.BaseView

/**
 * Loading, error, banners, empty and hidden ads each have separate callbacks.
 */
interface AdView : BaseView<AdPresenter> {
  fun showLoading()

  fun showError(error: String)

  fun showBanners(adList: List<ADbean>)

  fun showEmpty()

  fun hideAds()
}
