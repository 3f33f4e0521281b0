/*
 * View contract for a home screen, typed to SettingsPresenter. It takes ready lists of quick
 * consults, school items, free clinics, ads and doctor infos, plus order detail and order status.
 * The rest are separate loading, hide, empty, toast, tip, warning and error callbacks, so each
 * failure source reaches its own handler.
 */
package app.presenter

import com.dalveren.hxhapp.bean.ADbean
import com.dalveren.hxhapp.bean.DocSchoolItemBean
import com.dalveren.hxhapp.bean.FreeClinicItemBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.bean.CyleViaBean
import com.dalveren.hxhapp.bean.docInfoBean
import com.dalveren.hxhapp.ui.base.BaseView

interface HomeView2 : BaseView<SettingsPresenter> {
    fun showOrderDetail(result: OrderDetailBean, content: String)
    fun showQuickConsults(datas: List<CyleViaBean>)
    fun showDocSchools(datas: List<DocSchoolItemBean>)
    fun showFreeClinics(datas: List<FreeClinicItemBean>)
    fun showAds(list: List<ADbean>)
    fun showLoadError(msg: String)

    fun showDoctorInfos(docInfos: List<docInfoBean>)

    fun hideProgress()

    fun showToast(toast: String)

    fun showEmptyState()

    fun showOrderStatus(data: OrderDetailBean)

    fun showLoading()

    fun showFailure(errorMsg: String)

    fun showOrderError(errorMsg: String)

    fun showMessageError(errorMsg: String)

    fun showTip(tip: String)

    fun showWarning(warn: String)
}
