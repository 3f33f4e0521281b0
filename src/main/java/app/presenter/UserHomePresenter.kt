/*
 * A presenter type for the user home screen that adds nothing to BasePresenter.
 */
package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

interface UserHomePresenter : BasePresenter
