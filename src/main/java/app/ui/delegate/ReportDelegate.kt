/*
 * Binds one report row. The check date is shortened to its day part, the digest becomes the title,
 * and a status label is shown only when ext1 holds text. Tapping the row forwards a non-null item
 * and its position to the optional listener.
 */
package app.ui.delegate

import app.util.CommonUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ReportBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class ReportDelegate(val clickListener: OnItemClicks<ReportBean>?) : ItemViewDelegate<ReportBean> {

    override fun convert(holder: NormalViewHolder?, item: ReportBean?, position: Int) {

        // The source pattern includes the time of day and the target pattern does not, so a
        // date-and-time value is shown as the date alone.
        holder?.setText(R.id.tv_check_date, CommonUtils.formatDate(item?.checkDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))
        holder?.setText(R.id.tv_title, item?.digest)

        // isNullOrEmpty is true both for a missing item and for an empty status, so the label is
        // hidden in either case.
        if (item?.ext1.isNullOrEmpty()) {
            //状态为空
            holder?.setVisible(R.id.tv_check_state, false)
        }else{
            holder?.setVisible(R.id.tv_check_state, true)
            // Only these three states get a label background; any other non-empty ext1 shows
            // the label with its background cleared.
            when (item?.ext1) {
                "已审核" -> holder?.setBackgroundRes(R.id.tv_check_state, R.mipmap.text_blue)
                "已打印" -> holder?.setBackgroundRes(R.id.tv_check_state, R.mipmap.btn_green_selector)
                "已完成" -> holder?.setBackgroundRes(R.id.tv_check_state, R.mipmap.text_orange)
                else -> holder?.setBackgroundRes(R.id.tv_check_state, 0)
            }
        }
        // 创建查看点击事件
        holder?.itemView!!.setOnClickListener {
            item?.let { clickListener?.invoke(it, position) }
        }

    }

    override fun getItemViewLayoutId() = R.layout.layout_item_exam

    override fun isForViewType(bean: ReportBean?, position: Int) = true
}
