/*
 * Declares the user-home screen's display calls, typed to UserHomePresenter. They cover refresh
 * and progress indicators, order info and detail, and lists of videos, CyleVia items, collections
 * and DocSchool items. These come with error, notice, empty-state and success counterparts.
 */
package app.presenter

import com.dalveren.hxhapp.bean.CollectionBean
import com.dalveren.hxhapp.bean.DocSchoolItemBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.CyleViaBean
import com.dalveren.hxhapp.bean.VideoModel
import com.dalveren.hxhapp.ui.base.BaseView

interface UserHomeView : BaseView<UserHomePresenter> {
    fun showRefreshing()

    fun hideRefreshing()

    fun showOrderError(message: String)

    fun showOrderInfo(orderInfo: OrderDetailBean)

    /**
     * The list parameters allow null elements, so implementations have to handle null entries.
     */
    fun showVideoList(videoList: List<VideoModel?>)

    fun showLoadError(message: String)

    fun showCyleViaList(cyleViaList: List<CyleViaBean?>)

    fun showFavoriteError(message: String)

    fun showCollectionList(collectionList: List<CollectionBean?>)

    fun showRemoveError(message: String)

    fun showDocSchoolList(docSchoolList: List<DocSchoolItemBean?>)

    fun showEmptyView()

    fun showCancelFailure(message: String)

    /**
     * Takes a message alongside the detail bean, so the view shows both together.
     */
    fun showOrderDetail(orderDetail: OrderDetailBean, message: String)

    fun showDeleteFailure(message: String)

    fun showMessage(message: String)

    fun showNotice(message: String)

    fun dismissProgress()

    fun showProgress()

    fun showRefreshError(message: String)

    fun showUpdateError(message: String)

    fun showEmptyState()

    fun showOperateSuccess()

}
