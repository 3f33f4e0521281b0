package app.presenter.course

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * Declares the question load and submit requests and types VideoQuestionView.
 */
interface VideoQuestionPresenter : BasePresenter {
    fun loadQuestions(parms: Map<String, Any>)
    fun submitQuestion(parms: Map<String, Any>)
}
