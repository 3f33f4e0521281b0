/*
 * Callbacks for a review screen, each showing a message at a different level: error, tip, warning
 * or failure.
 */
package app.consult2

import com.dalveren.hxhapp.ui.base.BaseView

interface ReviewView : BaseView<ReviewPresenter> {
    fun showReviewError(message: String)
    fun showReviewTip(message: String)
    fun showReviewWarning(message: String)
    fun showReviewFailure(message: String)
}
