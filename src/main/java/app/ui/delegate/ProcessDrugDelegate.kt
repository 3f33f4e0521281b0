/*
 * Binds a ProcessDrugBean row, showing name, spec after a fixed prefix label, and quantity
 * followed by uom, then hands row taps to the listener with the item and position.
 */
package app.ui.delegate

import android.view.View
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ProcessDrugBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class ProcessDrugDelegate(val clickListener: OnItemClicks<ProcessDrugBean>?): ItemViewDelegate<ProcessDrugBean> {
    override fun getItemViewLayoutId(): Int {
        return R.layout.item_process_drug
    }

    /**
     * Returns true for any bean, null included.
     */
    override fun isForViewType(bean: ProcessDrugBean?, position: Int): Boolean {
        return true
    }

    override fun convert(holder: NormalViewHolder?, item: ProcessDrugBean?, position: Int) {
        holder?.setText(R.id.tv_name,"${item?.name}")
        holder?.setText(R.id.tv_question,"规格"+item?.spec+"")
        // No separator is added: quantity 2 with uom "box" shows as "2box".
        holder?.setText(R.id.tv_date,item?.quantity.toString()+item?.uom)
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                clickListener?.invoke(item!!,position)
            }
        })
    }
}
