/*
 * Declares the treatment-guide screen's callbacks, typed to TreatmentGuidePresenter: a list of
 * TreatmentProcessBean cycles, a list of guide steps, and notice and error strings.
 */
package app.clinic.mvp

import com.dalveren.hxhapp.bean.TreatmentGuideStepBean
import com.dalveren.hxhapp.bean.TreatmentProcessBean
import com.dalveren.hxhapp.ui.base.BaseView

/**
 * Its process list uses the same TreatmentProcessBean type that
 * TreatmentProcessView.showTreatmentProcesses receives.
 */
interface  TreatmentGuideView:BaseView<TreatmentGuidePresenter>{
    // 周期列表展示
    fun showGuideProcesses(cycles: List<TreatmentProcessBean>)
    // 流程列表信息传递
    fun showGuideSteps(steps: List<TreatmentGuideStepBean>)
    // 显示提示信息
    fun showGuideNotice(message: String)
    // 错误信息提示
    fun showGuideError(message: String)
}
