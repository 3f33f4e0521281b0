/*
 * Shows any UnitsBaseBean subtype as a plain item_choose_units row. The delegate accepts every
 * item and displays unitsName with the choose icon always hidden. Taps report the bean and its
 * position to the optional clickListener.
 */
package app.ui.delegate

import android.view.View
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.UnitsBaseBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class UnitsPlainDelegate<T : UnitsBaseBean>(val clickListener: OnItemClicks<T>?)
    : ItemViewDelegate<T> {

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_choose_units
    }

    override fun isForViewType(bean: T?, position: Int): Boolean {
        return true
    }

    override fun convert(holder: NormalViewHolder?, bean: T?, position: Int) {
        holder?.setText(R.id.tv_name, bean?.unitsName)
        holder?.setVisible(R.id.choose_icon,false)

        // The !! throws if the holder is null. Taps are ignored when the bound bean is null.
        holder?.itemView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                bean?.let {
                    clickListener?.invoke(bean, position)
                }
            }
        })
    }


}
