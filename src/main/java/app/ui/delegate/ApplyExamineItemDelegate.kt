/*
 * Binds a flat examination item to a row that shows its name and a price line. Tapping the name
 * passes the bean and its bind-time position to the optional callback.
 */
package app.ui.delegate

import android.text.TextUtils
import android.view.View
import app.util.TextFormatUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ApplyExamineItemBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class ApplyExamineItemDelegate(val clicks: OnItemClicks<ApplyExamineItemBean>?) : ItemViewDelegate<ApplyExamineItemBean> {

    override fun convert(holder: NormalViewHolder?, bean: ApplyExamineItemBean?, position: Int) {
        holder?.setText(R.id.apply_examine_name, bean?.name)
        val price: String = TextFormatUtils.formatTwoDecimals(bean?.price)
        // If the formatted price equals the fixed placeholder text, the price line is blank.
        // Otherwise it reads ¥ + price + 元, without the /次 suffix that ApplyExamineCheckDelegate
        // adds.
        holder?.setText(R.id.apply_examine_description, if (TextUtils.equals("暂未开通", price)) "" else "¥" + price + "元")

        // Only the name view is clickable here; taps elsewhere on the row are not handled.
        holder?.setOnClickListener(R.id.apply_examine_name, object : View.OnClickListener {
            override fun onClick(v: View) {
                clicks?.invoke(bean!!, position)
            }
        })
    }

    override fun isForViewType(bean: ApplyExamineItemBean?, viewType: Int): Boolean {
        return true
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_apply_examine
    }
}
