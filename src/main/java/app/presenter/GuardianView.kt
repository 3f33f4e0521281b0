package app.presenter

import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.bean.GuardianDetailBean
import com.dalveren.hxhapp.ui.base.BaseView

/**
 * Guardian screen view, with separate error callbacks for loading the apply items, loading the
 * guardian detail and saving.
 */
interface GuardianView : BaseView<GuardianPresenter> {
    fun showGuardianDetail(detail: GuardianDetailBean)

    fun showGuardianApplyItems(items: List<ApplyItemsBean>?)

    fun showSaved()

    fun showLoadError(message: String)

    fun showDetailError(message: String)

    fun showSaveError(message: String)
}
