/*
 * Binds one clinic-application row in a list. Fixed caption labels are written first. The item's
 * card number, patient name, department and creation time then fill the matching value views, and
 * a row tap passes the item and its position to the optional listener. A null holder or item is
 * handled through safe calls rather than rejected.
 */
package app.ui.delegate

import android.text.TextUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ApplyClinicBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class ApplyClinicDelegate(private val clickListener: OnItemClicks<ApplyClinicBean>?) : ItemViewDelegate<ApplyClinicBean> {


    override fun convert(holder: NormalViewHolder?, item: ApplyClinicBean?, position: Int) {

        // 为各个标题赋值
        holder?.setText(R.id.tv_patient_src_hint, "就诊卡号：")
        holder?.setText(R.id.tv_patient_name_hint, "姓名：")
        holder?.setText(R.id.tv_patient_age_hint, "就诊科室：")
        holder?.setText(R.id.tv_application_time_hint, "申请时间：")
        holder?.setText(R.id.btn_cancel, "详情")

        // 为内容赋值
        holder?.setText(R.id.tv_patient_src, item?.cardNo?.toString() ?: "")
        holder?.setText(R.id.tv_patient_name, item?.patName?.toString() ?: "")
        // An empty or null department shows the fixed default text instead, so the department cell
        // is never blank.
        val clinicDep = if (TextUtils.isEmpty(item?.clinicDep)) "便民门诊" else item?.clinicDep
        holder?.setText(R.id.tv_patient_age, clinicDep.toString())
        holder?.setText(R.id.tv_application_time, item?.createDate?.toString() ?: "")

        // 点击事件
        holder?.itemView?.setOnClickListener { clickListener?.invoke(item!!, position) }
    }

    override fun getItemViewLayoutId(): Int = R.layout.layout_apply_clinic_item
    override fun isForViewType(bean: ApplyClinicBean?, position: Int) = true

}
