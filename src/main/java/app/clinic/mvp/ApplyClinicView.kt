/*
 * Declares the clinic screen's display callbacks, typed to ApplyClinicPresenter2: a list of
 * ApplyClinicBean and a notice string.
 */
package app.clinic.mvp

import com.dalveren.hxhapp.bean.ApplyClinicBean
import com.dalveren.hxhapp.ui.base.BaseView

interface ApplyClinicView:BaseView<ApplyClinicPresenter2>{
      //加载诊所列表
      fun showClinics(applyClinicBeans: List<ApplyClinicBean>)
     // 显示提示信息
     fun showClinicNotice(message: String)
}
