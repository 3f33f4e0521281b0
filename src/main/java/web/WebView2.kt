/*
 * Screen contract with separate success and error callbacks for content and detail.
 */
package web

import com.dalveren.hxhapp.ui.base.BaseView

interface WebView2 : BaseView<WebPresenter> {

	fun showDetail(str: String)

	fun showDetailError(str: String)

	fun showContent(str: String)

	fun showLoadError(str: String)

}
