/*
 * Declares what a main-page screen shows, typed to OrderPresenter2: refresh indicators,
 * categories, banners and popup banners, treatments, media cards and order states. Most of these
 * are paired with an error method that takes a message string, and there are also hide and
 * empty-state calls.
 */
package app.presenter

import com.dalveren.hxhapp.bean.ADbean
import com.dalveren.hxhapp.bean.CategorysItemBean
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.bean.OrderStateBean
import com.dalveren.hxhapp.bean.TreatmentListBean
import com.dalveren.hxhapp.ui.base.BaseView

interface MainPageView : BaseView<OrderPresenter2> {
    fun showRefreshing()

    fun hideRefreshing()

    fun showStateError(message: String)

    fun showCategories(response: List<CategorysItemBean>)

    fun showBanners(adList: List<ADbean>)

    fun showPopupBanners(adList: List<ADbean>)

    fun showTreatments(treatments: List<TreatmentListBean>)

    fun showBannerError(msg: String)

    fun showDataError(errMsg: String)

    fun showEmptyTreatments()

    fun showTreatmentError(msg: String)

    fun hideBanner()

    fun showPopupAds(adList: List<ADbean>)

    fun hideEmpty()

    fun showMediaCards(response: List<MediaCardBean>)

    fun showMediaError(msg: String)

    fun showAdError(msg: String)

    fun showCategoryError(errMsg: String)

    fun showOrderStates(response: List<OrderStateBean>)

    fun showOrderStateError(errMsg: String)
}
