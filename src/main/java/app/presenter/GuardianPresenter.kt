package app.presenter

import com.dalveren.hxhapp.ui.base.BasePresenter

/**
 * Contract for the guardian presenter: detail, apply items and save.
 */
interface GuardianPresenter : BasePresenter {
    fun loadGuardianDetail(id: String, cardId: String)
    fun loadApplyItems(code: String)
    fun saveGuardian(pagrams: Map<String, Any>)
}
