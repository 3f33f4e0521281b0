/*
 * Callbacks a ProfilePresenter drives to show addresses and regions, their separate errors,
 * address notices, and to clear the address.
 */
package app.presenter

import com.dalveren.hxhapp.base.RegionBean
import com.dalveren.hxhapp.bean.AddrBean
import com.dalveren.hxhapp.ui.base.BaseView

interface AddressView:BaseView<ProfilePresenter>{

    fun showAddresses(addresses:List<AddrBean>?)
    fun showRegions(regions:List<RegionBean?>?)
    fun showRegionError(message: String)
    fun showAddressError(message: String)
    fun showAddressMessage(message: String)
    fun clearAddress()
}
