/*
 * Callbacks that IdCardPresenterImpl drives: recognized ID card data or an upload error, then
 * real-name success or error.
 */
package app.presenter

import com.dalveren.hxhapp.bean.IdCardResult
import com.dalveren.hxhapp.ui.base.BaseView

interface IdCardView : BaseView<IdCardPresenter> {
    fun showIdCardInfo(result: IdCardResult)
    fun showUploadError(message: String)
    fun showRealNameSuccess()
    fun showRealNameError(s: String)
}
