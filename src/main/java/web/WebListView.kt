/*
 * Screen contract that receives either loaded page content or an error message.
 */
package web

import com.dalveren.hxhapp.ui.base.BaseView

interface WebListView : BaseView<WebListPresenter> {

	fun showContent(str: String)

	fun showLoadError(str: String)

}
