/*
 * View callbacks for a single admission car item, which may be null, plus separate warning, error
 * and message prompts.
 */
package app.admission.contract

import com.dalveren.hxhapp.bean.AdmissionCarItem
import com.dalveren.hxhapp.ui.base.BaseView

interface AdmissionCarView : BaseView<AdmissionCarPresenter> {

    fun showCarItem(carInfo: AdmissionCarItem?)


    fun showCarWarning(msg: String)


    fun showCarError(msg: String)


    fun showCarMessage(msg: String)
}
