/*
 * View callbacks for one media card, its load error, and delete success or failure.
 */
package app.presenter

import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.ui.base.BaseView

interface MediaCardView: BaseView<MediaCardPresenter2>  {
    fun showDeleteSuccess()
    fun showMediaCard( mediaCard: MediaCardBean)
    fun showMediaCardError( message: String)
    fun showDeleteError( message: String)
}
