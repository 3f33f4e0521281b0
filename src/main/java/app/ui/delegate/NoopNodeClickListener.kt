/*
 * Its invoke has an empty body, and TreatmentProcessDelegate passes it to ProcessNodeAdapter.
 */
package app.ui.delegate

import com.dalveren.hxhapp.bean.ProcessNodeBean
import com.dalveren.hxhapp.interf.OnItemClicks

//子节点点击不做处理
class NoopNodeClickListener : OnItemClicks<ProcessNodeBean> {
    override fun invoke(item: ProcessNodeBean, position: Int) {

    }
}
