/*
 * Binds one medical-card baby to the row layout and reports row taps, with the bean and its
 * position, to the given OnItemClicks.
 */
package app.ui.delegate

import android.view.View
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.MedicCardBabyInfoBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

/**
 * Baby row of a medical card: the name, with the check icon on the selected baby (isSelect 1).
 */
class BabyInfoDelegate(val clickListener: OnItemClicks<MedicCardBabyInfoBean>?) : ItemViewDelegate<MedicCardBabyInfoBean> {

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_choose_units
    }

    override fun isForViewType(bean: MedicCardBabyInfoBean?, position: Int): Boolean {
        // Claims every item, so this delegate renders every row it is asked about.
        return true
    }

    override fun convert(holder: NormalViewHolder?, bean: MedicCardBabyInfoBean?, position: Int) {
        holder?.setText(R.id.tv_name, bean?.getBabyName())
        // The check icon shows only when isSelect is exactly 1; a null bean hides it.
        holder?.setVisible(R.id.choose_icon, bean?.isSelect == 1)

        // A new listener is set on each bind, so the reported position is the one from the latest
        // bind; taps on a null bean, or with no listener, do nothing.
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                bean?.let {
                    clickListener?.invoke(bean, position)
                }
            }
        })
    }
}
