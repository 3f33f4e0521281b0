/*
 * Binds a DrugHouseBean to the item_inquiry_labres row. The title is the base name with the
 * pharmacy name in parentheses, the address line adds the open and close times, and the distance
 * gets a km suffix. Price and select icon are hidden for this row type, the pharmacy image goes
 * through BarcodeUtils, and a row click passes the bean and position to the listener's invoke.
 */
package app.ui.delegate

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.DrugHouseBean
import com.dalveren.hxhapp.interf.OnItemClicks2
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder
import app.clinic.net.ApiClient
import app.util.BarcodeUtils

class DrugHouseDelegate(val listener: OnItemClicks2<DrugHouseBean>?) : ItemViewDelegate<DrugHouseBean> {
    override fun convert(holder: NormalViewHolder?, bean: DrugHouseBean?, position: Int) {
        // String templates print a null field as the text "null", e.g. a missing pharmacyName
        // gives "Base(null)".
        holder?.setText(R.id.order_name, "${bean?.pharmacyBasename}(${bean?.pharmacyName})")
        holder?.setText(R.id.address, "${bean?.pharmacyAddress}\n上班时间：${bean?.openTime}-${bean?.closeTime}")
        holder?.setText(R.id.distance, "${bean?.distance}km")
        holder?.setVisible(R.id.price, false)
        holder?.setVisible(R.id.select_icon, false)
        if (bean !== null) {
            bean.pharmacyImage?.let {
                // Relative image paths are resolved against the file server
                if (it.contains("http")) {
                    // Any path containing "http" anywhere is loaded as is, and other paths get
                    // ApiClient.fileUrl prefixed.
                    BarcodeUtils.loadUrlImageWithTransform(holder?.itemView?.context, it, holder?.getView(R.id.order_icon), 4)
                } else {
                    BarcodeUtils.loadUrlImageWithTransform(holder?.itemView?.context, ApiClient.fileUrl + it, holder?.getView(R.id.order_icon), 4)
                }
            }
        }
        holder?.itemView?.setOnClickListener {
            listener?.invoke(bean!!, position)
        }
    }

    override fun isForViewType(bean: DrugHouseBean?, position: Int): Boolean {
        // Every bean is accepted, so this delegate serves all rows of its list.
        return true
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_inquiry_labres
    }
}
