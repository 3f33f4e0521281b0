/*
 * Binds ReportPostBean rows into item_report. Each row shows the check date reduced to a day, the
 * report name, a check icon taken from isCheck, and a mail label taken from mailState, while
 * tv_status is always hidden. The meaning of a tap depends on printState. When it is "1", the tap
 * toggles isCheck, updates the icon in place and calls operate. Otherwise it calls invoke.
 */
package app.ui.delegate

import android.view.View
import app.util.CommonUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ReportPostBean
import com.dalveren.hxhapp.interf.OnItemClicks2
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class ReportItemDelegate(val clickListener: OnItemClicks2<ReportPostBean>?) :
    ItemViewDelegate<ReportPostBean> {
    override fun getItemViewLayoutId(): Int {
        return R.layout.item_report
    }

    override fun isForViewType(t: ReportPostBean?, position: Int): Boolean {
        return true
    }

    override fun convert(holder: NormalViewHolder?, data: ReportPostBean?, position: Int) {
        // formatDate reads the full yyyy-MM-dd HH:mm:ss timestamp and keeps only yyyy-MM-dd.
        holder?.setText(R.id.tv_date, CommonUtils.formatDate(data?.checkDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))
        holder?.setText(R.id.tv_status_label, data?.reportName)
        if (data?.isCheck == "1") {
            holder?.setImageResource(R.id.iv_status, R.drawable.ic_label_check_on)
        } else {
            holder?.setImageResource(R.id.iv_status, R.drawable.ic_label_check_off)
        }
        holder?.setVisible(R.id.tv_status, false)
        // mailState is asserted non-null, so binding a bean without it throws. Only "0" gives the
        // first label, and any other value gives the second.
        holder?.setText(R.id.tv_time, when (data?.mailState!!) {
            "0" -> "未邮寄"
            else -> "已邮寄"
        })
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The toggle is written into the bean, so a recycled row shows the right icon when
                // bound again. The icon is set directly, so no adapter refresh is needed.
                if ("1" == data?.printState) {
                    if (data.isCheck == "1") {
                        data.isCheck = "0"
                        holder.setImageResource(R.id.iv_status, R.drawable.ic_label_check_off)
                    } else {
                        data.isCheck = "1"
                        holder.setImageResource(R.id.iv_status, R.drawable.ic_label_check_on)
                    }
                    clickListener?.operate(data,position)
                }else{
                    clickListener?.invoke(data,position)
                }
            }
        })
    }
}
