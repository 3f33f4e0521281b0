/*
 * Collapses one treatment-process row by hiding its sub_node_ll container and setting the bean's
 * isExpand to "0".
 */
package app.ui.delegate

import android.view.View
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.TreatmentProcessBean
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

//收起子节点列表
class ExpandToggleListener(
    private val holder: NormalViewHolder,
    private val bean: TreatmentProcessBean?
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        holder.setVisible(R.id.sub_node_ll, false)
        // This is stored on the bean so that a later convert keeps the row collapsed.
        bean?.isExpand = "0"
    }

}
