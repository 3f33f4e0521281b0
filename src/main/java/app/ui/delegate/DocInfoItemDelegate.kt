/*
 * Fills the item_home_doctor_plain row for one docInfoBean: a title line of name, unit and office,
 * the hospital, a score line with consultation and comment counts, and an avatar; row taps then go
 * with the position to the optional listener.
 */
package app.ui.delegate

import android.text.TextUtils
import android.widget.ImageView
import app.util.BarcodeUtils
import app.util.TextFormatUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.docInfoBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class DocInfoItemDelegate(val clicks: OnItemClicks<docInfoBean>?) : ItemViewDelegate<docInfoBean> {
    override fun convert(holder: NormalViewHolder?, item: docInfoBean?, position: Int) {
        // Name, unit and office are joined by three and then two spaces, with unit and office
        // passed through valueOrEmpty.
        holder?.setText(R.id.item_title,
            StringBuilder().append(item?.doctorName)
                .append("   ").append(TextFormatUtils.valueOrEmpty(item?.unitsName))
                .append("  ").append(TextFormatUtils.valueOrEmpty(item?.office)).toString())
        holder?.setText(R.id.home_item_doctor_hospital, item?.hospitalName.toString())
        // A score of "0" from valueOrZero is shown as "5.0"; for example "4.8", "12" and "3" give
        // "评分:4.8分  问诊:12次  评论:3条".
        holder?.setText(R.id.home_item_doctor_score,
            StringBuilder().append("评分:")
                .append(if (TextUtils.equals("0", TextFormatUtils.valueOrZero(item?.avgScore))) "5.0"
                else TextFormatUtils.valueOrZero(item?.avgScore)).append("分  问诊:")
                .append(TextFormatUtils.valueOrZero(item?.advisoryCount))
                .append("次  评论:").append(TextFormatUtils.valueOrZero(item?.commentCount))
                .append('条').toString())
        // The avatar path goes through BarcodeUtils.fullUrl, and icon_doctor_default is the
        // placeholder.
        BarcodeUtils.loadUrlImage(holder?.itemView?.context,
            BarcodeUtils.fullUrl(item?.avatarUrl), R.mipmap.icon_doctor_default,
            holder?.getView<ImageView>(R.id.home_item_doctor_header))
        holder?.itemView?.setOnClickListener { clicks?.invoke(item!!, position) }
    }

    override fun isForViewType(item: docInfoBean?, position: Int): Boolean {
        return true
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_home_doctor_plain
    }
}
