/*
 * Shows a UnitsBaseBean subtype in item_choose_units as a selectable row. The delegate accepts
 * every item, and convert draws the row as selected only when isSelect equals "1". Taps are passed
 * to clickListener with the bean and position. The delegate never changes isSelect itself, so the
 * row's look changes only when convert runs again with updated data.
 */
package app.ui.delegate

import android.text.TextUtils
import android.view.View
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.UnitsBaseBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class UnitsSelectDelegate<T : UnitsBaseBean>(val clickListener: OnItemClicks<T>?)
    : ItemViewDelegate<T> {

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_choose_units
    }

    override fun isForViewType(bean: T?, position: Int): Boolean {
        return true
    }

    override fun convert(holder: NormalViewHolder?, bean: T?, position: Int) {
        holder?.setText(R.id.tv_name, bean?.unitsName)

        // A null bean, a null isSelect, or any value other than "1", such as "0", draws the row
        // unselected. Both branches set the colour and the icon visibility, because a reused row
        // may still show the other state.
        if (TextUtils.equals("1", bean?.isSelect)) {
            //如果选择了
            holder?.setTextColorRes(R.id.tv_name, R.color.tv_main)
            holder?.setVisible(R.id.choose_icon,true)
            holder?.setImageResource(R.id.choose_icon,R.mipmap.choose)
        } else {
            //如果没有选择
            holder?.setTextColorRes(R.id.tv_name, R.color.main_font_color)
            holder?.setVisible(R.id.choose_icon,false)
        }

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
