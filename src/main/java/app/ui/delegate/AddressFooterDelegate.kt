/*
 * Renders the trailing add-address row of an AddrBean list. It claims only beans whose isFooter is
 * "1", reuses the item_mine_info row layout with name and phone blanked, and hands taps on the
 * address text to the listener with the bean and position.
 */
package app.ui.delegate

import android.view.View
import android.widget.TextView
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.AddrBean
import com.dalveren.hxhapp.interf.OnItemClicks3
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class AddressFooterDelegate(val clickListener: OnItemClicks3<AddrBean>?): ItemViewDelegate<AddrBean> {
    override fun getItemViewLayoutId(): Int {
        return R.layout.item_mine_info
    }

    override fun isForViewType(bean: AddrBean?, position: Int): Boolean {
        return bean?.isFooter=="1"
    }

    /**
     * Only tv_address is given a click handler in this method, so the rest of the footer row is
     * not made clickable here.
     */
    override fun convert(holder: NormalViewHolder?, bean: AddrBean?, position: Int) {
        holder?.setText(R.id.tv_receiver_name, "")
        holder?.setText(R.id.tv_phone, "")
        holder?.setText(R.id.tv_address, "添加新地址")
        holder?.getView<TextView>(R.id.tv_address)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
               clickListener?.invoke(bean!!,position)
            }
        })
    }
}
