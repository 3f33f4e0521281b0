/*
 * Callbacks for a clinic list. Initial and additional item lists arrive through separate methods,
 * and each has its own error callback.
 */
package app.consult

import com.dalveren.hxhapp.bean.FreeClinicItemBean
import com.dalveren.hxhapp.ui.base.BaseView

interface FreeClinicListView : BaseView<FreeClinicListPresenter> {
    fun showClinicItems(items: List<FreeClinicItemBean>)
    fun showMoreClinicItems(items: List<FreeClinicItemBean>)
    fun showClinicError(message: String)
    fun showMoreClinicError(message: String)
}
