/*
 * Declares the screening-result screen's callbacks, typed to ScreenResultPresenter: one
 * ScreenResultBean or an error string.
 */
package app.clinic.mvp

import com.dalveren.hxhapp.bean.ScreenResultBean
import com.dalveren.hxhapp.ui.base.BaseView

interface ScreenResultView:BaseView<ScreenResultPresenter> {
    // 显示筛查结果信息
    fun showScreenDetail(response: ScreenResultBean)
    // 显示筛查结果错误
    fun showScreenError(error:String)
}
