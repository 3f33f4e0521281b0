/*
 * Binds one admission record per row. It fills in the name, department, doctor and creation time,
 * and turns the state code into a status label. It picks an avatar by sex code and forwards row
 * taps to the optional listener with the bean and its position. Every item uses the same layout,
 * so this one delegate serves the whole list.
 */
package app.ui.delegate

import android.text.TextUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.AdmissionCarItem
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class AdmissionCarDelegate(val clickListener: OnItemClicks<AdmissionCarItem>?) : ItemViewDelegate<AdmissionCarItem> {
    override fun convert(holder: NormalViewHolder?, bean: AdmissionCarItem?, position: Int) {
        bean?.let {
            holder?.setText(R.id.tv_name, it.name)
            holder?.setText(R.id.tv_department, it.deptName)
            holder?.setText(R.id.tv_doctor, it.docName)
            holder?.setText(R.id.tv_time, it.createTs)

            // state must be non-null here; codes not listed, such as "4", give an empty status
            // label.
            val statusText = when (bean.state!!) {
                "0" -> "待申请"
                "1" -> "已预约登记"
                "2" -> "取消预约登记"
                "3" -> "分配床位"
                "6" -> "已入院"
                "5" -> "确认入院"
                "-1" -> "住院证异常"
                else -> ""
            }
            holder?.setText(R.id.tv_status, statusText)

            // The sex codes "2" and "1" pick the two gendered portraits; null or any other value
            // falls back to the default portrait.
            if (TextUtils.equals(bean.sex, "2")) {   //女
                holder?.setImageResource(R.id.iv_avatar, R.mipmap.ic_female_portrait)
            } else if (TextUtils.equals(bean.sex, "1")) {    //男
                holder?.setImageResource(R.id.iv_avatar, R.mipmap.ic_man_portrait)
            } else {
                holder?.setImageResource(R.id.iv_avatar, R.mipmap.ic_default_portrait)
            }

            holder?.itemView?.setOnClickListener { clickListener?.invoke(bean,position) }

        }
    }

    override fun isForViewType(item: AdmissionCarItem?, position: Int) = true

    override fun getItemViewLayoutId() = R.layout.item_admission_card
}
