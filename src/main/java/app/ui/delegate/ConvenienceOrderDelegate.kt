/*
 * Binds a ConvenienceItemOrderBean into an item_subscribe_select row in one of two shapes. An
 * examine item shows its name and a price label on the right, and a hierarchical entry shows only
 * its name. Taps on the text view, not the whole row, go to clicks.invoke.
 */
package app.ui.delegate

import android.text.TextUtils
import android.view.View
import app.util.TextFormatUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ConvenienceItemOrderBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

/**
 * ItemViewDelegate
 * 便民统一下单
 */
class ConvenienceOrderDelegate(val clicks: OnItemClicks<ConvenienceItemOrderBean>?) : ItemViewDelegate<ConvenienceItemOrderBean> {

    override fun convert(holder: NormalViewHolder?, item: ConvenienceItemOrderBean?, position: Int) {
        //申请项目
        if (item?.examineItem != null) {
            holder?.setText(R.id.item_text, item?.examineItem?.name ?: "")
            var money = ""
            val price = TextFormatUtils.formatTwoDecimals(item?.examineItem!!.price)
            // If the formatted price equals the literal text compared here, money stays empty and
            // the right label is blank. Otherwise a value such as 12.50 becomes ¥12.50元.
            if (!TextUtils.equals("暂未开通", price)) {
                money = "¥" + price + "元"
            }
            holder?.setVisible(R.id.item_rightText, true)
            holder?.setText(R.id.item_rightText, money)
        } else {
            // The right label is hidden on purpose, so a reused holder does not keep a price from
            // an examine item bound earlier.
            holder?.setVisible(R.id.item_rightText, false)
            holder?.setText(R.id.item_text, item?.hierarchical?.name ?: "")
        }
        //设置项目点击事件
        holder?.setOnClickListener(R.id.item_text, object : View.OnClickListener {
            override fun onClick(v: View?) {
                clicks?.invoke(item!!, position)
            }
        })
    }

    override fun isForViewType(item: ConvenienceItemOrderBean?, position: Int): Boolean {
        return true
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_subscribe_select
    }
}
