package app.presenter

import com.dalveren.hxhapp.bean.ADbean
import com.dalveren.hxhapp.ui.base.BaseView

/**
 * Saved user info, an expired login, errors, banners and no ads each have separate callbacks.
 */
interface AdView : BaseView<AdPresenter> {
  fun showUserInfoSaved()

  fun showError(error: String)

  fun showBanners(adList: List<ADbean>)

  fun showNoAds()

  fun showLoginExpired()
}
