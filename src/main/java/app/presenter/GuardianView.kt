package app.presenter

import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.bean.GuardianDetailBean
import com.dalveren.hxhapp.ui.base.BaseView

/**
 * Guardian screen view, with separate error callbacks for loading, saving and deleting.
 */
interface GuardianView : BaseView<GuardianPresenter> {
    fun showGuardianDetail(detail: GuardianDetailBean)

    fun showGuardianApplyItems(items: List<ApplyItemsBean>?)

    fun showEmpty()

    fun showLoadError(message: String)

    fun showSaveError(message: String)

    fun showDeleteError(message: String)
}
