/*
 * Binds one free-clinic entry. It loads the logo thumbnail with a video placeholder and shows the
 * theme, the doctor with office, and the reply window as two yyyy-MM-dd dates. It then tags the
 * row as ongoing, not started or ended by comparing the current time with startDate and endDate.
 * Taps go to the optional listener with the bean and position.
 */
package app.ui.delegate

import android.view.View
import android.widget.ImageView
import app.util.CommonUtils
import app.util.BarcodeUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.FreeClinicItemBean
import com.dalveren.hxhapp.interf.ForbidClickListener
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder
import java.util.Calendar

class FreeClinicDelegate(val clickListener: OnItemClicks<FreeClinicItemBean>?) : ItemViewDelegate<FreeClinicItemBean> {
    override fun convert(holder: NormalViewHolder?, bean: FreeClinicItemBean?, position: Int) {
        val context = holder?.itemView?.context
        BarcodeUtils.loadUrlImageTransformed(context, BarcodeUtils.fullUrl(bean?.logoFile?.miniImageUrl), R.mipmap.ic_material_placeholder_video,
                holder?.getView<ImageView>(R.id.iv_image), 1)
        holder?.setText(R.id.tv_subject, bean?.theme)
        holder?.setText(R.id.tv_doctor, bean?.doctorName + "  " + bean?.officeName)
        holder?.setText(R.id.tv_time, "回复时间：" + CommonUtils.formatDate(bean?.replyDate,
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "至" + CommonUtils.formatDate(bean?.endDate,
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))
        // The row is ongoing when isEndNotBeforeStart holds both from startDate to now and from
        // now to endDate shifted one Calendar.DATE forward. So an endDate on some day keeps the
        // row ongoing until one day after it.
        if (CommonUtils.isEndNotBeforeStart(bean?.startDate, CommonUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss")
                && (CommonUtils.isEndNotBeforeStart(CommonUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"), CommonUtils.shiftDateString(bean?.endDate, "yyyy-MM-dd HH:mm:ss", Calendar.DATE, 1), "yyyy-MM-dd HH:mm:ss"))) {
            holder?.setTextColorRes(R.id.tv_type, R.color.green_01)
            holder?.setText(R.id.tv_type, "正在进行")
            holder?.setBackgroundRes(R.id.tv_type, R.drawable.bg_green_rounded)
        } else if (CommonUtils.isEndNotBeforeStart(CommonUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"), bean?.startDate, "yyyy-MM-dd HH:mm:ss")) {
            holder?.setTextColorRes(R.id.tv_type, R.color.text_gray_02)
            holder?.setText(R.id.tv_type, "未开始")
            holder?.setBackgroundRes(R.id.tv_type, R.drawable.bg_gray_rounded)
        } else if (CommonUtils.isEndNotBeforeStart(CommonUtils.shiftDateString(bean?.endDate, "yyyy-MM-dd HH:mm:ss", Calendar.DATE, 1), CommonUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss")) {
            holder?.setText(R.id.tv_type, "已结束")
            holder?.setTextColorRes(R.id.tv_type, R.color.text_gray_02)
            holder?.setBackgroundRes(R.id.tv_type, R.drawable.bg_gray_rounded)
        }

        // bean is asserted non-null when the tap is forwarded.
        holder?.itemView?.setOnClickListener(object : ForbidClickListener() {
            override fun forbidClick(view: View?) {
                clickListener?.invoke(bean!!, position)
            }
        })
    }

    override fun isForViewType(bean: FreeClinicItemBean?, position: Int) = true

    override fun getItemViewLayoutId() = R.layout.item_free_clinic
}
