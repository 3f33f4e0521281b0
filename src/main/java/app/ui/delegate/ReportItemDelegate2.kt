/*
 * Binds a ReportPostBean into a shared medicines-item layout: it shows the report name and the
 * check date cut down to its date part. It hides the status, tip and creation-date views, and only
 * the iv_order image reports clicks to the listener.
 */
package app.ui.delegate

import android.widget.ImageView
import app.util.CommonUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ReportPostBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class ReportItemDelegate2(val listener : OnItemClicks<ReportPostBean>?) : ItemViewDelegate<ReportPostBean> {

    override fun convert(
        holder: NormalViewHolder?,
        item: ReportPostBean?,
        position: Int
    ) {
        // checkDate is parsed with "yyyy-MM-dd HH:mm:ss" and re-printed as "yyyy-MM-dd", so the
        // time of day is dropped.
        holder?.setText(R.id.tv_checkDate,
            CommonUtils.formatDate(item?.checkDate,
                "yyyy-MM-dd HH:mm:ss"
                ,"yyyy-MM-dd"))

        holder?.setText(R.id.tv_reportName,item?.reportName)
        // The layout is shared with other rows, so the views this report row does not use are
        // hidden and iv_order is shown explicitly.
        holder?.setVisible(R.id.tv_status,false)
        holder?.setVisible(R.id.tv_tip,false)
        holder?.setVisible(R.id.tv_createDate,false)
        holder?.setVisible(R.id.iv_order,true)
        holder?.getView<ImageView>(R.id.iv_order)?.setOnClickListener {
            listener?.invoke(item!!,position)
        }
    }

    override fun isForViewType(item: ReportPostBean?, position: Int)
            = true

    override fun getItemViewLayoutId()
            = R.layout.layout_medicines_item2

}
