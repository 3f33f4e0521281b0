/*
 * Binds an AddrBean to the item_address row of a delegate-driven list. It fills name and phone and
 * builds one address line by appending the non-empty province, city, district and address fields
 * in that order. The selectMode flag, fixed at construction, decides whether the row shows a
 * select button or a checkbox. When a listener is given, the select button, the delete button and
 * the whole row call operate, operate2 and invoke with the bean and its position.
 */
package app.ui.delegate

import android.widget.ImageView
import android.widget.TextView
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.AddrBean
import com.dalveren.hxhapp.interf.OnItemClicks3
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class AddressDelegate(val listener: OnItemClicks3<AddrBean>?, private val selectMode: Boolean) : ItemViewDelegate<AddrBean> {
    override fun convert(holder: NormalViewHolder?, bean: AddrBean?, position: Int) {
        holder?.setText(R.id.name, bean?.userName)
        holder?.setText(R.id.phone, bean?.phone)
        // Clearing first is needed because row views are reused, so the appends below would
        // otherwise extend the previous row's text; the parts get no separator, e.g. province "A",
        // an empty city and district "C" give "AC".
        holder?.setText(R.id.tvAddr, "")
        if (bean?.province != null && bean.province.isNotEmpty()) {
            holder?.getView<TextView>(R.id.tvAddr)?.append(bean.province)
        }
        if (bean?.city != null && bean.city.isNotEmpty()) {
            holder?.getView<TextView>(R.id.tvAddr)?.append(bean.city)
        }
        if (bean?.district != null && bean.district.isNotEmpty()) {
            holder?.getView<TextView>(R.id.tvAddr)?.append(bean.district)
        }
        if (bean?.address != null && bean.address.isNotEmpty()) {
            holder?.getView<TextView>(R.id.tvAddr)?.append(bean.address)
        }
        if (selectMode) {
            holder?.setVisible(R.id.select, false)
            holder?.setVisible(R.id.checkbox, true)
            // Only isSelect 0 shows the unselected icon, and a null bean falls to the else branch
            // and shows the selected one.
            if (bean != null && bean.isSelect == 0) {
                holder?.setImageResource(R.id.checkbox, R.mipmap.checkbox_unselected)
            } else {
                holder?.setImageResource(R.id.checkbox, R.mipmap.checkbox_selected)
            }
        } else {
            holder?.setVisible(R.id.select, true)
            holder?.setVisible(R.id.checkbox, false)
        }
        // Each handler captures the bean and position of this bind, so a reused view reports the
        // row it currently shows.
        listener?.let {
            holder?.getView<ImageView>(R.id.select)?.setOnClickListener {
                listener.operate(bean!!, position)
            }
            holder?.getView<ImageView>(R.id.delete)?.setOnClickListener {
                listener.operate2(bean!!, position)
            }
            holder?.itemView?.setOnClickListener {
                listener?.invoke(bean!!, position)
            }
        }
    }

    override fun isForViewType(bean: AddrBean?, position: Int): Boolean {
        // A null bean yields a null isFooter, which is not "1", so this delegate also claims it.
        return bean?.isFooter != "1"
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_address
    }
}
