/*
 * A presenter type for the message screen that adds nothing to BasePresenter.
 */
package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

interface MessagePresenter : BasePresenter
