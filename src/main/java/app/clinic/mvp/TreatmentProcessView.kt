/*
 * Declares the treatment-process screen's callbacks, typed to TreatmentProcessPresenter. Four data
 * lists (process records, nodes, counts and drugs) each arrive through their own method, and four
 * message methods carry error, failure, notice and warning text.
 */
package app.clinic.mvp

import com.dalveren.hxhapp.bean.ProcessCountBean
import com.dalveren.hxhapp.bean.ProcessDrugBean
import com.dalveren.hxhapp.bean.ProcessNodeBean
import com.dalveren.hxhapp.bean.TreatmentProcessBean
import com.dalveren.hxhapp.ui.base.BaseView

/**
 * Every parameter is non-null, so empty data must be sent as an empty list. All four message
 * methods take a plain String and differ only in which method the presenter calls.
 */
interface  TreatmentProcessView:BaseView<TreatmentProcessPresenter>{
    // 诊疗流程记录列表
    fun showTreatmentProcesses(cycles: List<TreatmentProcessBean>)
    // 流程节点列表展示
    fun showProcessNodes(nodes: List<ProcessNodeBean>)
    // 流程数量展示
    fun showProcessCounts(counts: List<ProcessCountBean>)
    // 配药信息展示
    fun showProcessDrugs(drugs: List<ProcessDrugBean>)
    // 错误信息展示
    fun showProcessError(message: String)
    // 获取结果失败展示
    fun showProcessFailure(message: String)
    // 提示信息
    fun showProcessNotice(message: String)
    // 警告信息
    fun showProcessWarning(message: String)
}
