/*
 * Presenter type with no members of its own; ApplyView binds to it through BaseView.
 */
package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

interface ApplyPresenter : BasePresenter
