/*
 * Marks the presenter type that CommentView binds to; it adds nothing to BasePresenter.
 */
package app.presenter.course

import com.dalveren.hxhapp.ui.base.BasePresenter

interface CommentPresenter : BasePresenter {
}
