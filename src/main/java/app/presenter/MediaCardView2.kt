/*
 * Declares the two callbacks a media-card screen driven by a ListPresenter handles.
 */
package app.presenter

import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.ui.base.BaseView

interface MediaCardView2 : BaseView<ListPresenter> {

    fun showMediaError(hint : String)

    fun showMediaCards(dataList: List<MediaCardBean>)
}
