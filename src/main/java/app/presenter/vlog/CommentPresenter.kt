package app.presenter.vlog

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * Declares nothing beyond BasePresenter. loadComments, cancelPraise, praise and postComment are
 * reachable only through CommentPresenterImpl.
 */
interface CommentPresenter : BasePresenter
