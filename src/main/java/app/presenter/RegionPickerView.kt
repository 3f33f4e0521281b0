package app.presenter

import com.dalveren.hxhapp.bean.AddrBean
import com.dalveren.hxhapp.ui.base.BaseView

interface RegionPickerView :
  BaseView<DoctorPresenter> {
  /**
   * regions may be null, so implementations must handle an absent list.
   */
  fun showRegions(regions: List<AddrBean>?)
  fun showSaveSuccess()
  fun showRegionError(message: String)
  fun showSaveError(message: String)
}
