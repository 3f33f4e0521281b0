/*
 * Binds a TreatmentListBean whose isTreatment is true into a treatment row. The row shows a tag
 * built from the process, activity and doctor names, a hospital line, and an icon decoded from
 * base64. A row click reports the bean and position to the optional listener.
 */
package app.ui.delegate

import android.text.TextUtils
import app.util.BarcodeUtils
import app.util.TextFormatUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.TreatmentListBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class TreatmentListDelegate2(val clicks: OnItemClicks<TreatmentListBean>?) : ItemViewDelegate<TreatmentListBean> {
    override fun convert(holder: NormalViewHolder?, bean: TreatmentListBean?, position: Int) {
        // With curProcessName "A", curActivityName "B" and docName "C", the tag reads "A-B C".
        // With an empty process name it reads "B C". Null fields print "null".
        if (TextUtils.isEmpty(bean?.curProcessName)) {
            holder?.setText(R.id.tvTag, "${bean?.curActivityName} ${bean?.docName}")
        } else {
            holder?.setText(R.id.tvTag, "${bean?.curProcessName}-${bean?.curActivityName} ${bean?.docName}")
        }


        // Only visitDate goes through valueOrEmpty, so a null hospital or location still prints
        // "null".
        holder?.setText(R.id.tvHospitalInfo, "${bean?.hospital} ${bean?.location} ${TextFormatUtils.valueOrEmpty(bean?.visitDate)}")

        holder?.itemView?.setOnClickListener {
            clicks?.invoke(bean!!, position)
        }

        // The placeholder image is used both for an empty icon and when base64ToBitmap returns
        // null.
        if (TextUtils.isEmpty(bean?.icon)) {
            holder?.setImageResource(R.id.ivIcon,R.drawable.bg_no_pic)
        } else {
            val icon = BarcodeUtils.base64ToBitmap(bean?.icon)
            if (icon != null) {
                holder?.setImageBitmap(R.id.ivIcon,icon)
            } else {
                holder?.setImageResource(R.id.ivIcon,R.drawable.bg_no_pic)
            }
        }
    }

    override fun isForViewType(bean: TreatmentListBean?, position: Int): Boolean = bean != null && bean.isTreatment

    override fun getItemViewLayoutId(): Int = R.layout.item_treatment
}
