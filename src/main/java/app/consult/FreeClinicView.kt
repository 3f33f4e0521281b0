/*
 * Callbacks for a free clinic screen. A loading pair shows and hides progress. Detail and question
 * lists arrive through separate methods, with an initial and a "more" variant for questions.
 * Detail, answer, close, submit and load failures each get their own error callback, and there is
 * a separate empty-state callback.
 */
package app.consult

import com.dalveren.hxhapp.bean.FreeClinicDetail
import com.dalveren.hxhapp.bean.FreeClinicQuestionBean
import com.dalveren.hxhapp.ui.base.BaseView

interface FreeClinicView : BaseView<FreeClinicPresenter> {
    fun showProgress()
    fun hideLoading()
    fun showFreeClinicDetail(detail: FreeClinicDetail)
    fun showDetailError(message: String)
    fun showQuestions(questions: List<FreeClinicQuestionBean>)
    fun showMoreQuestions(questions: List<FreeClinicQuestionBean>)
    fun showAnswerError(message: String)
    fun showCloseSuccess(message: String)
    fun showCloseError(message: String)
    fun showSubmitError(message: String)
    fun showLoadError(message: String)
    fun showEmpty()
}
