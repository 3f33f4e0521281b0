/*
 * Binds a compact list row for a convenience-order item. The title comes from the bean's
 * hierarchical entry name, the leading icon is hidden, and the title text is set to 12sp. Because
 * it matches every row, all beans in the list use this one layout.
 */
package app.ui.delegate

import android.util.TypedValue
import android.widget.TextView
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ConvenienceItemOrderBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class ConvenienceItemDelegate(isEditable: Boolean, private val clickListener: OnItemClicks<ConvenienceItemOrderBean>?,) : ItemViewDelegate<ConvenienceItemOrderBean> {
    override fun convert(holder: NormalViewHolder?, bean: ConvenienceItemOrderBean?, position: Int) {
        holder?.setText(R.id.tv_title, bean?.getHierarchical()?.name)
        holder?.setVisible(R.id.iv_icon, false)
        // The size is set in code on every bind, so it overrides whatever size the list-item
        // layout declares.
        holder?.getView<TextView>(R.id.tv_title)?.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f)
        // A tap hands the row's bean to the listener; a null bean does nothing.
        holder?.itemView?.setOnClickListener { bean?.let { clickListener?.invoke(it, position) } }
    }

    override fun getItemViewLayoutId(): Int = R.layout.layout_list_item

    override fun isForViewType(bean: ConvenienceItemOrderBean?, position: Int): Boolean = true
}
