/*
 * An item click listener for treatment guide steps that ignores every click, used by the guide
 * dialog's adapter.
 */
package app.treatment.guide

import com.dalveren.hxhapp.bean.TreatmentGuideStepBean
import com.dalveren.hxhapp.interf.OnItemClicks

class TreatmentGuideItemListener : OnItemClicks<TreatmentGuideStepBean> {

    //点击条目时不做处理
    override fun invoke(item: TreatmentGuideStepBean, position: Int) {
        return
    }
}
