package app.admission.contract

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * MVP: 纯契约，无业务方法。
 * 入院卡列表 Presenter
 */
interface AdmissionCarPresenter2 : BasePresenter
