/*
 * Callbacks for a comments screen: show comments with a count or clear them, show consult session
 * info, and confirm a saved comment. Each load or save has its own success and failure methods,
 * and the failure messages for comments may be null.
 */
package app.consult2

import com.dalveren.hxhapp.bean.CommentsBean
import com.dalveren.hxhapp.bean.ZxInfoFromPatientBean
import com.dalveren.hxhapp.ui.base.BaseView

interface CommentsView : BaseView<CommentsPresenter> {
    fun clearComments()
    fun showCommentCount(count: Int)
    fun getCommentsFaild(message: String?)
    fun getCommentsSuccess(bean: CommentsBean)
    fun getZxSessionInfoFaild(message: String)
    fun getZxSessionInfoSuccess(bean: ZxInfoFromPatientBean)
    fun saveCommentsFaild(message: String?)
    fun saveCommentsSuccess()
}
