package app.presenter

import com.dalveren.hxhapp.bean.AddrBean
import com.dalveren.hxhapp.ui.base.BaseView

interface RegionPickerView :
  BaseView<DoctorPresenter> {
  /**
   * addresses may be null, so implementations must handle an absent list.
   */
  fun showAddresses(addresses: List<AddrBean>?)
  fun showDeleteSuccess()
  fun showDeleteError(message: String)
  fun showAddressError(message: String)
}
