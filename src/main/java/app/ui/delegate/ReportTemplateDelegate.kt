/*
 * Binds report template rows showing a check date and digest text, both set to 12sp on every bind,
 * and forwards row taps to the optional listener.
 */
package app.ui.delegate

import android.text.TextUtils
import android.util.TypedValue
import android.widget.TextView
import app.util.CommonUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ReportTmpBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class ReportTemplateDelegate(val clickListener: OnItemClicks<ReportTmpBean>?) : ItemViewDelegate<ReportTmpBean> {
    override fun convert(holder: NormalViewHolder?, bean: ReportTmpBean?, position: Int) {

        // tvDate is cleared when checkDate is absent. The time part is dropped, keeping
        // year-month-day.
        if (!TextUtils.isEmpty(bean?.checkDate)) {
            holder?.setText(R.id.tvDate, CommonUtils.formatDate(bean?.checkDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))
        } else {
            holder?.setText(R.id.tvDate, "")
        }
        holder?.setText(R.id.tvContent, bean?.digest)

        // Set in code on each bind, so these sizes override whatever the layout declares.
        holder?.getView<TextView>(R.id.tvDate)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        holder?.getView<TextView>(R.id.tvContent)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)

        // bean is asserted non-null when forwarded; with a null listener the tap does nothing.
        holder?.itemView?.setOnClickListener { clickListener?.invoke(bean!!, position) }
    }

    /**
     * All rows share one layout because isForViewType always returns true.
     */
    override fun isForViewType(bean: ReportTmpBean?, position: Int) = true

    override fun getItemViewLayoutId() = R.layout.item_report_template
}
