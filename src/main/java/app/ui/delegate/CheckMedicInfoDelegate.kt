/*
 * Binds a CheckMedicInfosModle row into the shared check-item layout. It shows an optional
 * numbered destination tip, the numbered description, the amount and a status label, and it
 * accepts every item. A doing value of "1" gives a gray finished label with no click. Any other
 * value gives a blue execute label that reports the bean and position to the optional listener.
 */
package app.ui.delegate

import android.text.TextUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.CheckMedicInfosModle
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class CheckMedicInfoDelegate(val clicks: OnItemClicks<CheckMedicInfosModle>?) : ItemViewDelegate<CheckMedicInfosModle> {
    override fun isForViewType(modle: CheckMedicInfosModle?, position: Int): Boolean {
        return true
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_check_item
    }

    override fun convert(holder: NormalViewHolder?, bean: CheckMedicInfosModle?, position: Int) {
        // The tip is shown only for a non-empty getToLoc(). At position 2 with "X" it reads "3 X".
        if (!TextUtils.isEmpty(bean?.getToLoc())) {
            holder?.setVisible(R.id.tvTip, true)
            holder?.setText(R.id.tvTip, "${(position + 1)} ${bean?.getToLoc()}")
        } else {
            holder?.setVisible(R.id.tvTip, false)
        }

        holder?.setText(R.id.tvContent, "${(position + 1)} ${bean?.getArcmiDesc()}")
        // The amount gets a yuan prefix and no formatting, so a null amount shows "¥null".
        holder?.setText(R.id.tvMoney, "¥${bean?.getAmt()}")

        if (TextUtils.equals("1", bean?.getDoing())) {
            holder?.setBackgroundRes(R.id.tvStatus, R.drawable.shape_rectangle_gray)
            // Clear any listener left from a previous bind of this recycled holder.
            holder?.setOnClickListener(R.id.tvStatus, null)
            holder?.setText(R.id.tvStatus, "完成")
        } else {
            holder?.setBackgroundRes(R.id.tvStatus, R.drawable.shape_rectangle_blue)
            holder?.setText(R.id.tvStatus, "医护执行")
            holder?.setOnClickListener(R.id.tvStatus) {
                // Nothing happens when clicks is null. bean!! throws if the bean was null.
                clicks?.invoke(bean!!,position)
            }
        }
    }
}
