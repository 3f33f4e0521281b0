/*
 * Binds an OrderListBean to the item_order row. The title comes from the module code and the first
 * item's recordName, the icon from the module, and the state text and the visibility of the buy
 * and cancel buttons from the status. createDate and amount fill the time and price. With a
 * listener, buy, cancel and row clicks go to operate, operate2 and invoke with the bean and
 * position, and isForViewType accepts every bean.
 */
package app.ui.delegate

import android.widget.TextView
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.OrderListBean
import com.dalveren.hxhapp.interf.OnItemClicks3
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class OrderListDelegate(val listener: OnItemClicks3<OrderListBean>?) : ItemViewDelegate<OrderListBean> {
    override fun convert(holder: NormalViewHolder?, bean: OrderListBean?, position: Int) {
        // The title is set only when items is non-empty, and otherwise order_name is left
        // untouched in this bind. Module 619 uses a string resource, 300, 310 and 320 append a
        // fixed suffix to recordName, and any other module shows recordName alone, e.g. module
        // "330" with recordName "X" shows "X".
        if (bean?.items !== null && bean?.items!!.size > 0) {
            if (bean.module == "619"){
                holder?.setText(R.id.order_name, holder.itemView.context.resources.getString(R.string.shop_cruddata_items))
            }else if (bean.module == "300"){
                holder?.setText(R.id.order_name, "${bean.items[0]?.recordName}-图文咨询")
            }else if (bean.module == "310"){
                holder?.setText(R.id.order_name, "${bean.items[0]?.recordName}-电话咨询")
            }else if (bean.module == "320"){
                holder?.setText(R.id.order_name, "${bean.items[0]?.recordName}-视频咨询")
            } else {
                holder?.setText(R.id.order_name, bean.items[0]?.recordName)
            }
        }
        holder?.setText(R.id.order_time, bean?.createDate)
        // A null amount is printed as "¥ null".
        holder?.setText(R.id.price, "¥ ${bean?.amount}")

        // Modules not listed, and a null bean, fall to the else branch and share the icon used for
        // 618.
        when (bean?.module) {
            "300", "310", "320" -> holder?.setImageResource(R.id.order_icon, R.mipmap.iconfont_digital_consultation_35)
            "330" -> holder?.setImageResource(R.id.order_icon, R.mipmap.iconfont_jiankangzixun)
            "340" -> {
                // Module 340 uses the first item's recordName when there is one. A name
                // containing 便民门诊 gets its own icon.
                if (bean?.items?.getOrNull(0)?.recordName?.contains("便民门诊") == true) {
                    holder?.setImageResource(R.id.order_icon, R.mipmap.bianminmenzhen)
                } else {
                    holder?.setImageResource(R.id.order_icon, R.mipmap.iconfont_digital_consultation_30)
                }
            }
            "618" -> holder?.setImageResource(R.id.order_icon, R.mipmap.iconfont_digital_consultation_33)
            "619" -> holder?.setImageResource(R.id.order_icon, R.mipmap.shop_cruddata_icon)
            "620" -> holder?.setImageResource(R.id.order_icon, R.mipmap.labres_icon)
            "621" -> holder?.setImageResource(R.id.order_icon, R.mipmap.examres_icon)
            else -> holder?.setImageResource(R.id.order_icon, R.mipmap.iconfont_digital_consultation_33)
        }
        // Only statuses 0, 1, 5 and 6 are matched; 0 shows both buttons and the other three hide
        // them. Any other status, including null, leaves the state text and the button visibility
        // as they were.
        when (bean?.status) {
            "0" -> {
                holder?.setText(R.id.state, "未支付")
                holder?.setVisible(R.id.buy,true)
                holder?.setVisible(R.id.cancel_order,true)
            }
            "1" -> {
                holder?.setText(R.id.state, "已支付")
                holder?.setVisible(R.id.buy,false)
                holder?.setVisible(R.id.cancel_order,false)
            }
            "5" -> {
                holder?.setText(R.id.state, "已取消")
                holder?.setVisible(R.id.buy,false)
                holder?.setVisible(R.id.cancel_order,false)
            }
            "6" -> {
                holder?.setText(R.id.state, "已退款")
                holder?.setVisible(R.id.buy,false)
                holder?.setVisible(R.id.cancel_order,false)
            }
        }
        // The handlers capture this bind's bean and position, so a clicked button always reports
        // the order currently shown in the row.
        listener?.let {
            holder?.getView<TextView>(R.id.buy)?.setOnClickListener {
                listener.operate(bean!!, position)
            }
            holder?.getView<TextView>(R.id.cancel_order)?.setOnClickListener {
                listener.operate2(bean!!, position)
            }
            holder?.itemView?.setOnClickListener {
                listener?.invoke(bean!!, position)
            }
        }
    }

    override fun isForViewType(bean: OrderListBean?, position: Int): Boolean {
        return true
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_order
    }
}
