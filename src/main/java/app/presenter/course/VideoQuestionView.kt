/*
 * Callbacks for a video question screen: the question list, an empty state, and separate load and
 * submit error messages.
 */
package app.presenter.course

import com.dalveren.hxhapp.bean.VideoQuestionBean
import com.dalveren.hxhapp.ui.base.BaseView

interface VideoQuestionView : BaseView<VideoQuestionPresenter> {

    fun showQuestions(questions: List<VideoQuestionBean>)

    fun showLoadError(msg: String)

    fun showSubmitError(msg: String)

    fun showEmpty()

}
