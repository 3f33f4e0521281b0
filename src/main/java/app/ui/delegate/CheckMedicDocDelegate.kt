/*
 * Binds one CheckMedicDocDoing item into the check-item row layout, and accepts every item handed
 * to it. An item whose doing is "1" shows a gray finished label and has both of its click handlers
 * removed. Any other item gets a blue execute label that forwards to the listener's operate, plus
 * a row click that toggles isCheck through CheckToggleListener. Because the holder may be
 * recycled, each bind first resets the shared views and then sets the listeners for its branch.
 */
package app.ui.delegate

import android.text.TextUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.CheckMedicDocDoing
import com.dalveren.hxhapp.bean.CheckMedicToLoc
import com.dalveren.hxhapp.interf.OnItemClicks4
import com.dalveren.hxhapp.widget.normal.ItemViewDelegate
import com.dalveren.hxhapp.widget.normal.NormalViewHolder

class CheckMedicDocDelegate(lisener: OnItemClicks4<CheckMedicToLoc, CheckMedicDocDoing>) : ItemViewDelegate<CheckMedicDocDoing> {
    override fun convert(holder: NormalViewHolder?, bean: CheckMedicDocDoing?, position: Int) {
        // Reset the optional views before branching, because a recycled holder may still carry the
        // visibility set for a row in the other state.
        holder?.setVisible(R.id.tvTip, false)
        holder?.setVisible(R.id.tvMoney, false)
        holder?.setVisible(R.id.tvStatus, false)
        holder?.setVisible(R.id.ivSeleted, true)

        // Numbering is 1-based: position 0 with name "X" shows "1 X". A null name is printed as
        // "null".
        holder?.setText(R.id.tvContent, "${position + 1} ${bean?.name}")
        // TextUtils.equals accepts null, so a null doing falls into the unfinished branch.
        if (TextUtils.equals("1", bean?.doing)) {
            holder?.setBackgroundRes(R.id.tvStatus, R.drawable.shape_rectangle_gray)
            // Clear the row listener set by an earlier bind, so a finished row cannot be toggled.
            holder?.itemView?.setOnClickListener(null)
            holder?.setOnClickListener(R.id.tvStatus, null)
            holder?.setVisible(R.id.tvStatus, true)
            holder?.setVisible(R.id.ivSeleted, false)
            holder?.setText(R.id.tvStatus, "已完成")
        } else {
            holder?.setBackgroundRes(R.id.tvStatus, R.drawable.shape_rectangle_blue)
            holder?.setText(R.id.tvStatus, "医护执行")
            holder?.setOnClickListener(R.id.tvStatus) {
                // bean!! throws if the row was bound with a null bean.
                clicks.operate(bean!!, position)
            }
            if (TextUtils.equals(bean?.doing, "1")) {
                holder?.setVisible(R.id.ivSeleted, false)
            } else {
                holder?.setVisible(R.id.ivSeleted, true)
                if (TextUtils.equals("1", bean?.isCheck)) {
                    holder?.setImageResource(R.id.ivSeleted, R.drawable.shixin_select)
                } else {
                    holder?.setImageResource(R.id.ivSeleted, R.drawable.shixin_not_select)
                }
            }
            holder?.itemView?.setOnClickListener(CheckToggleListener(bean, holder))
        }
    }

    /**
     * Property initializers run during construction, so clicks is set before any convert call.
     */
    private val clicks = lisener

    /**
     * Returns true for every item, so in a multi-type adapter this delegate claims all rows.
     */
    override fun isForViewType(doing: CheckMedicDocDoing?, position: Int): Boolean {
        return true
    }

    override fun getItemViewLayoutId(): Int = R.layout.item_check_item
}
