package app.admission.contract

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * 入院告知影音子导航 Presenter
 */
interface InpatientMediaPresenter : BasePresenter
