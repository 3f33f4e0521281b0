package app.admission.contract

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * MVP: 纯契约，无业务方法。
 * 入院信息提交子导航 Presenter
 */
interface AdmissionSubmitPresenter : BasePresenter
