package app.admission.contract

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * MVP: 纯契约，无业务方法。
 * 入院告知内容 Presenter
 */
interface AdmissionContentPresenter : BasePresenter
