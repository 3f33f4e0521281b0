/*
 * View callbacks for registration: showing a step chosen by an integer type, ethnicity and
 * nationality lists, a region list or region error, and a show/hide loading pair. Separate methods
 * handle message, info, tip, error and warning prompts.
 */
package app.admission.contract

import com.dalveren.hxhapp.base.RegionBean
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.ui.base.BaseView

interface RegistrationView : BaseView<RegistrationPresenter2> {
    /**
     * 各步骤展示
     */
    fun showStep(type: Int)


    fun showEthnicities(ethnicities: List<ApplyItemsBean>?)

    fun showNationalities(nationalities: List<ApplyItemsBean>?)

    /**
     * 加载中
     */
    fun showLoading()


    /**
     * 隐藏加载
     */
    fun hideLoading()

    fun showRegions(regions: List<RegionBean>?)

    fun showRegionError(message: String)

    /**
     * 提示信息
     */
    fun showMessage(message: String)

    fun showInfo(message: String)

    fun showTip(message: String)


    fun showError(message: String)

    fun showWarning(message: String)
}
