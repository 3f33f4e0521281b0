/*
 * Binds each category bean into the item_choose_units row: isForViewType accepts every row,
 * convert puts catagoryName in tv_name and hides choose_icon, and a tap hands the bean and its
 * bound position to the listener.
 */
package app.ui.delegate

import android.view.View
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.CatagoryItemBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

/**
 * Category row of the category popup, laid out like the units rows beside it (UnitsPlainDelegate).
 */
class CategoryDelegate2<T : CatagoryItemBean>(val clickListener: OnItemClicks<T>?)
    : ItemViewDelegate<T> {

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_choose_units
    }

    override fun isForViewType(bean: T?, position: Int): Boolean {
        return true
    }

    override fun convert(holder: NormalViewHolder?, bean: T?, position: Int) {
        holder?.setText(R.id.tv_name, bean?.catagoryName)
        holder?.setVisible(R.id.choose_icon, false)

        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A tap on a row bound with a null bean, or with no listener, does nothing; the
                // position passed on is the one captured when the row was last bound.
                bean?.let {
                    clickListener?.invoke(bean, position)
                }
            }
        })
    }
}
