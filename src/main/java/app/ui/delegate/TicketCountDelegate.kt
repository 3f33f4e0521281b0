/*
 * Binds the row for items whose isAddFlag is 1. The row shows a count computed from the data size
 * of the passed MediaCardWithLabelAdapter, and taps on query_tv go to the listener.
 */
package app.ui.delegate

import android.widget.TextView
import app.ui.adapter.MediaCardWithLabelAdapter
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.interf.OnItemClicks3
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class TicketCountDelegate(
    private val listener: OnItemClicks3<MediaCardBean>?,
    private val adapter: MediaCardWithLabelAdapter
) : ItemViewDelegate<MediaCardBean> {

    override fun isForViewType(bean: MediaCardBean?, position: Int): Boolean {
        return bean?.isAddFlag == 1
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_ticket_count
    }

    override fun convert(holder: NormalViewHolder?, bean: MediaCardBean?, position: Int) {
        // adapter.datas is read only at bind time, so the text changes only when this row is
        // rebound. For example, with 2 items the text begins with 4.
        holder?.setText(R.id.count_Tv, "${6 - adapter.datas.size}张就诊卡")
        holder?.getView<TextView>(R.id.query_tv)?.setOnClickListener {
            listener?.invoke(bean!!, position)
        }
    }

}
