/*
 * Renders a TreatmentListBean not marked isTreatment as an item_treatment row. The row shows the
 * queue type and patient name, then the register number and how many people wait ahead. The
 * new-message marker and picture are hidden, and a tap goes to clicks.invoke.
 */
package app.ui.delegate

import android.view.View
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.TreatmentListBean
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

/**
 * 就诊列表
 * TreatmentListBean
 */
class TreatmentListDelegate(val clicks: OnItemClicks<TreatmentListBean>?) : ItemViewDelegate<TreatmentListBean> {
    override fun convert(holder: NormalViewHolder?, item: TreatmentListBean?, position: Int) {
        holder?.setVisible(R.id.tv_new_meg, false)
        // String concatenation renders a null field as the text null, so a missing queueTypeName
        // gives "null  " followed by the patient name.
        holder?.setText(R.id.tv_name, item?.queueTypeName + "  " + item?.patientName)
        holder?.setText(R.id.tv_meg, "就诊序号" + item?.registerId + "，前面等待人数" + item?.waitCount)
        holder?.setVisible(R.id.iv_pic, false)
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clicks?.invoke(item!!, position)
            }
        })
    }

    override fun isForViewType(item: TreatmentListBean?, position: Int): Boolean {
        // Null items and items already flagged isTreatment are not drawn by this delegate.
        return item != null && !item.isTreatment
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_treatment
    }
}
