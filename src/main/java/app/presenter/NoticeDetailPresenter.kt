/*
 * A presenter type for the notice detail screen that adds nothing to BasePresenter.
 */
package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

interface NoticeDetailPresenter : BasePresenter
