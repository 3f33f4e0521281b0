/*
 * Binds a report card. It shows checkDate reformatted from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd"
 * and the digest as the name, and it hides got_report_tv on every bind.
 */
package app.ui.delegate

import app.util.CommonUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ReportBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class ReportDelegate2(
    val listener: OnItemClicks<ReportBean>?
) : ItemViewDelegate<ReportBean> {

    override fun isForViewType(bean: ReportBean?, position: Int): Boolean = true

    override fun getItemViewLayoutId(): Int = R.layout.item_report_card

    override fun convert(holder: NormalViewHolder?, bean: ReportBean?, position: Int) {

        holder?.setText(
            R.id.date,
            CommonUtils.formatDate(bean?.checkDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
        )
        holder?.setText(R.id.name, bean?.digest)
        holder?.setVisible(R.id.got_report_tv, false)
        // The handler skips a null bean, so the listener only receives non-null reports along with
        // the bound position.
        holder?.itemView!!.setOnClickListener {
            if (bean != null) {
                listener?.invoke(bean, position)
            }
        }
    }
}
