/*
 * Binds one examination-item row showing the name, a formatted price and an arrow icon, and sends
 * taps to two listener methods: the name and price views call operate, while the arrow calls
 * invoke. Text is set before the null check, so a null item still rewrites the name and price
 * views, and only the listener wiring is skipped.
 */
package app.ui.delegate

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import app.util.TextFormatUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ApplyExamineItemBean
import com.dalveren.hxhapp.interf.OnItemClicks2
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

/**
 * 检查申请项目列表项
 */

class ApplyExamineDelegate2(val clickListener: OnItemClicks2<ApplyExamineItemBean>?): ItemViewDelegate<ApplyExamineItemBean> {

    override fun convert(holder: NormalViewHolder?, item: ApplyExamineItemBean?, position: Int) {
        holder?.setImageResource(R.id.img_select, R.mipmap.ic_arrow_right)

        holder?.setText(R.id.tv_item_name, item?.getName())
        val price: String? = TextFormatUtils.formatTwoDecimals(item?.getPrice())
        // When the formatter returns the not-available marker, the price cell is left empty;
        // otherwise a formatted value such as 12.50 becomes ¥12.50元/次.
        val priceStr = if (TextUtils.equals("暂未开通", price)) ""  else "¥$price" + "元/次"
        holder?.setText(R.id.tv_price,priceStr)

        if (item == null) {
            return
        }
        holder?.setOnClickListener(R.id.tv_item_name, View.OnClickListener { clickListener?.operate(item, position) })
        holder?.setOnClickListener(R.id.tv_price, View.OnClickListener { clickListener?.operate(item, position) })

        holder?.getView<ImageView>(R.id.img_select)?.setOnClickListener { clickListener?.invoke(item, position) }
    }

    override fun getItemViewLayoutId() = R.layout.layout_item_apply_examine2

    override fun isForViewType(bean: ApplyExamineItemBean?, position: Int) = true
}
